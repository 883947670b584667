/*
 * Binds the consumption screen's eight text views by looking each one up by resource id in the
 * given source and casting it to the type of the matching field on the target. unbind sets the
 * same eight fields back to null. bind has to run before the target reads any of these fields.
 */
package com.evverix.Bicycle_Client.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evverix.Bicycle_Client.R;

public class CyclingConsumptionActivity$$ViewBinder<T extends com.evverix.Bicycle_Client.activity.CyclingConsumptionActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout without one of these ids makes binding fail.
   * The quoted field name is only used to describe the view in that error. If binding fails, the
   * fields already assigned keep their values.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sum_cost, "field 'sum_cost'");
    target.sum_cost = finder.castView(view, R.id.sum_cost, "field 'sum_cost'");
    view = finder.findRequiredView(source, R.id.cost, "field 'cost'");
    target.cost = finder.castView(view, R.id.cost, "field 'cost'");
    view = finder.findRequiredView(source, R.id.coupon_cost, "field 'coupon_cost'");
    target.coupon_cost = finder.castView(view, R.id.coupon_cost, "field 'coupon_cost'");
    view = finder.findRequiredView(source, R.id.tv_ride_time, "field 'tv_ride_time'");
    target.tv_ride_time = finder.castView(view, R.id.tv_ride_time, "field 'tv_ride_time'");
    view = finder.findRequiredView(source, R.id.tv_remain, "field 'tv_remain'");
    target.tv_remain = finder.castView(view, R.id.tv_remain, "field 'tv_remain'");
    view = finder.findRequiredView(source, R.id.tv_coupon_num, "field 'tv_coupon_num'");
    target.tv_coupon_num = finder.castView(view, R.id.tv_coupon_num, "field 'tv_coupon_num'");
    view = finder.findRequiredView(source, R.id.tv_pay, "field 'tv_pay'");
    target.tv_pay = finder.castView(view, R.id.tv_pay, "field 'tv_pay'");
    view = finder.findRequiredView(source, R.id.tv_detail, "field 'tv_detail'");
    target.tv_detail = finder.castView(view, R.id.tv_detail, "field 'tv_detail'");
  }

  /**
   * Clears exactly the fields that bind set, so the target stops holding references to the views.
   */
  @Override public void unbind(T target) {
    target.sum_cost = null;
    target.cost = null;
    target.coupon_cost = null;
    target.tv_ride_time = null;
    target.tv_remain = null;
    target.tv_coupon_num = null;
    target.tv_pay = null;
    target.tv_detail = null;
  }
}
