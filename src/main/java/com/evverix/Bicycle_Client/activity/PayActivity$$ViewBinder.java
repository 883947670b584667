/*
 * Generated ButterKnife binder that assigns PayActivity's five views by id: the cost, balance,
 * ride-time and detail TextViews and the iv_back layout. bind fails with the quoted field name
 * when a view is missing from the layout, and unbind nulls the same five fields so the activity no
 * longer holds them.
 */
package com.evverix.Bicycle_Client.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evverix.Bicycle_Client.R;

public class PayActivity$$ViewBinder<T extends PayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sum_cost, "field 'sum_cost'");
    target.sum_cost = finder.castView(view, R.id.sum_cost, "field 'sum_cost'");
    view = finder.findRequiredView(source, R.id.remain, "field 'remain'");
    target.remain = finder.castView(view, R.id.remain, "field 'remain'");
    view = finder.findRequiredView(source, R.id.tv_ride_time, "field 'tv_ride_time'");
    target.tv_ride_time = finder.castView(view, R.id.tv_ride_time, "field 'tv_ride_time'");
    view = finder.findRequiredView(source, R.id.tv_detail, "field 'tv_detail'");
    target.tv_detail = finder.castView(view, R.id.tv_detail, "field 'tv_detail'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
  }

  @Override public void unbind(T target) {
    target.sum_cost = null;
    target.remain = null;
    target.tv_ride_time = null;
    target.tv_detail = null;
    target.iv_back = null;
  }
}
