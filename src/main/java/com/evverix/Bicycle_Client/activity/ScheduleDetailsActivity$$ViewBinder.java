/*
 * Binds the trip-detail screen's six text views and avatar image into the activity's fields, and
 * unbind clears them. Each view is found by id in the source, cast to its field's type and
 * assigned. The strings passed to the finder name the field in the error ButterKnife raises when a
 * view is missing or cannot be cast. The map view is not part of this binding.
 */
package com.evverix.Bicycle_Client.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evverix.Bicycle_Client.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * ButterKnife 生成的控件绑定类：在bind方法中初始化控件，在unbind方法中置空
 */
public class ScheduleDetailsActivity$$ViewBinder<T extends ScheduleDetailsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // Holds each found view only until it is cast into its field.
        View view;


        //里程
        view = finder.findRequiredView(source, R.id.tv_riding_dis, "field 'tv_riding_dis'");
        target.tv_riding_dis = finder.castView(view, R.id.tv_riding_dis, "field 'tv_riding_dis'");
        //开锁时间
        view = finder.findRequiredView(source, R.id.tv_openlock_timestamp, "field 'tv_openlock_timestamp'");
        target.tv_openlock_timestamp = finder.castView(view, R.id.tv_openlock_timestamp, "field 'tv_openlock_timestamp'");

        //骑行时长
        view = finder.findRequiredView(source, R.id.tv_riding_timestamp, "field 'tv_riding_timestamp'");
        target.tv_riding_timestamp = finder.castView(view, R.id.tv_riding_timestamp, "field 'tv_riding_timestamp'");
        //消费金额
        view = finder.findRequiredView(source, R.id.tv_sum_cost, "field 'tv_sum_cost'");
        target.tv_sum_cost = finder.castView(view, R.id.tv_sum_cost, "field 'tv_sum_cost'");
        //车辆编号
        view = finder.findRequiredView(source, R.id.tv_bike_no, "field 'tv_bike_no'");
        target.tv_bike_no = finder.castView(view, R.id.tv_bike_no, "field 'tv_bike_no'");
        //用户昵称
        view = finder.findRequiredView(source, R.id.tv_usr_id, "field 'tv_usr_id'");
        target.tv_usr_id = finder.castView(view, R.id.tv_usr_id, "field 'tv_usr_id'");


        //头像
        view = finder.findRequiredView(source, R.id.img_icon, "field 'img_icon'");
        // img_icon must be a SimpleDraweeView in the layout, because the cast targets that type so
        // the activity can load the avatar by URI.
        target.img_icon = finder.castView(view, R.id.img_icon, "field 'img_icon'");
    }

    @Override
    public void unbind(final T target) {
        //重置
        target.tv_riding_dis = null;
        // Each field assigned in bind is set to null here, so a field added to bind also needs a
        // line in this method.
        target.tv_openlock_timestamp = null;
        target.tv_riding_timestamp = null;
        target.tv_sum_cost =null;
        target.tv_bike_no =null;
        target.tv_usr_id =null;
        target.img_icon=null;

    }
}
