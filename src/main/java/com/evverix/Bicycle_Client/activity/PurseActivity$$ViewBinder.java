/*
 * Copies the ten view references PurseActivity needs out of its inflated layout into the
 * activity's fields, then clears them again. ButterKnife.bind on the activity leads to bind, which
 * looks up each id and casts the view to the field's declared type. unbind sets every one of those
 * fields back to null.
 */
package com.evverix.Bicycle_Client.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evverix.Bicycle_Client.R;

public class PurseActivity$$ViewBinder<T extends PurseActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is fetched with findRequiredView and then cast with castView to the declared field
   * type. The quoted field name labels the exception either step throws when the view is absent or
   * has another type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The ll_person view is stored in the field named llBack, so the id and the field name differ
    // here.
    view = finder.findRequiredView(source, R.id.ll_person, "field 'llBack'");
    target.llBack = finder.castView(view, R.id.ll_person, "field 'llBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_details, "field 'tvDetails'");
    target.tvDetails = finder.castView(view, R.id.tv_details, "field 'tvDetails'");
    view = finder.findRequiredView(source, R.id.ll_right, "field 'llRight'");
    target.llRight = finder.castView(view, R.id.ll_right, "field 'llRight'");
    view = finder.findRequiredView(source, R.id.tv_surpluse_money, "field 'tvSurpluseMoney'");
    target.tvSurpluseMoney = finder.castView(view, R.id.tv_surpluse_money, "field 'tvSurpluseMoney'");
    view = finder.findRequiredView(source, R.id.tv_unit_money, "field 'tvUnitMoney'");
    target.tvUnitMoney = finder.castView(view, R.id.tv_unit_money, "field 'tvUnitMoney'");
    view = finder.findRequiredView(source, R.id.tv_deposit, "field 'tvDeposit'");
    target.tvDeposit = finder.castView(view, R.id.tv_deposit, "field 'tvDeposit'");
    view = finder.findRequiredView(source, R.id.ll_add_money, "field 'llAddMoney'");
    target.llAddMoney = finder.castView(view, R.id.ll_add_money, "field 'llAddMoney'");
    view = finder.findRequiredView(source, R.id.tv_add_deposit, "field 'tvAddDeposit'");
    target.tvAddDeposit = finder.castView(view, R.id.tv_add_deposit, "field 'tvAddDeposit'");
    view = finder.findRequiredView(source, R.id.tv_recharge, "field 'tvRecharge'");
    target.tvRecharge = finder.castView(view, R.id.tv_recharge, "field 'tvRecharge'");
  }

  /**
   * Drops the same ten references that bind filled, in the same order, so the activity no longer
   * points at its views.
   */
  @Override public void unbind(T target) {
    target.llBack = null;
    target.tvTitle = null;
    target.tvDetails = null;
    target.llRight = null;
    target.tvSurpluseMoney = null;
    target.tvUnitMoney = null;
    target.tvDeposit = null;
    target.llAddMoney = null;
    target.tvAddDeposit = null;
    target.tvRecharge = null;
  }
}
