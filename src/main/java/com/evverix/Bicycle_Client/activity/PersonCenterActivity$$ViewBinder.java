/*
 * Fills the fifteen view fields of a PersonCenterActivity from its inflated layout and clears them
 * again. bind pairs each field with one layout id, looks the view up and casts it to the field's
 * declared type; unbind sets the same fields back to null. PersonCenterActivity.onCreate reaches
 * bind through ButterKnife.bind(this) right after setContentView, so the layout must already be
 * set when bind runs.
 */
package com.evverix.Bicycle_Client.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evverix.Bicycle_Client.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class PersonCenterActivity$$ViewBinder<T extends PersonCenterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws, naming the quoted field, when an id is absent from the layout, so
   * every id listed here must exist in activity_person_center. castView fails the same way when
   * the view's class does not match the field; for example, img_icon must be a SimpleDraweeView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The id ll_person lands in a field named llBack, and the activity's click handler finishes
    // the screen on this id.
    view = finder.findRequiredView(source, R.id.ll_person, "field 'llBack'");
    target.llBack = finder.castView(view, R.id.ll_person, "field 'llBack'");
    view = finder.findRequiredView(source, R.id.tv_user, "field 'tvUser'");
    target.tvUser = finder.castView(view, R.id.tv_user, "field 'tvUser'");
    view = finder.findRequiredView(source, R.id.tv_wallet, "field 'tvWallet'");
    target.tvWallet = finder.castView(view, R.id.tv_wallet, "field 'tvWallet'");
    view = finder.findRequiredView(source, R.id.tv_track, "field 'tvTrack'");
    target.tvTrack = finder.castView(view, R.id.tv_track, "field 'tvTrack'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'tvDistance'");
    target.tvDistance = finder.castView(view, R.id.tv_distance, "field 'tvDistance'");
    view = finder.findRequiredView(source, R.id.favourable, "field 'favourable'");
    target.favourable = finder.castView(view, R.id.favourable, "field 'favourable'");
    view = finder.findRequiredView(source, R.id.tv_credit, "field 'tvCredit'");
    target.tvCredit = finder.castView(view, R.id.tv_credit, "field 'tvCredit'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.tv_setting, "field 'tvSetting'");
    target.tvSetting = finder.castView(view, R.id.tv_setting, "field 'tvSetting'");
    view = finder.findRequiredView(source, R.id.activity_person_center, "field 'activityPersonCenter'");
    target.activityPersonCenter = finder.castView(view, R.id.activity_person_center, "field 'activityPersonCenter'");
    view = finder.findRequiredView(source, R.id.ll_base_info, "field 'llBaseInfo'");
    target.llBaseInfo = finder.castView(view, R.id.ll_base_info, "field 'llBaseInfo'");
    view = finder.findRequiredView(source, R.id.ll_person_center, "field 'll_person_center'");
    target.ll_person_center = finder.castView(view, R.id.ll_person_center, "field 'll_person_center'");
    view = finder.findRequiredView(source, R.id.img_icon, "field 'imgIcon'");
    target.imgIcon = finder.castView(view, R.id.img_icon, "field 'imgIcon'");
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_version, "field 'tvVersion'");
  }

  /**
   * Drops every reference taken in bind so the activity no longer holds its views; any later read
   * of these fields sees null.
   */
  @Override public void unbind(T target) {
    target.llBack = null;
    target.tvUser = null;
    target.tvWallet = null;
    target.tvTrack = null;
    target.tvTime = null;
    target.tvDistance = null;
    target.favourable = null;
    target.tvCredit = null;
    target.tvAddress = null;
    target.tvSetting = null;
    target.activityPersonCenter = null;
    target.llBaseInfo = null;
    target.ll_person_center = null;
    target.imgIcon = null;
    target.tvVersion = null;
  }
}
