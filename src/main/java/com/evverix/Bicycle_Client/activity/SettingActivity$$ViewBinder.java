/*
 * Binds the seven setting rows of SettingActivity by id into its fields and clears those fields on
 * unbind.
 */
package com.evverix.Bicycle_Client.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evverix.Bicycle_Client.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each row is found as a required view under source and cast to the field's TextView type. The
   * quoted field name appears only in the error raised when a view with that id is absent. The
   * order of lookups does not matter, since each pair of lines fills one field alone.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_phone_merchant, "field 'tvPhoneMerchant'");
    target.tvPhoneMerchant = finder.castView(view, R.id.tv_phone_merchant, "field 'tvPhoneMerchant'");
    view = finder.findRequiredView(source, R.id.tv_about_us, "field 'tvAboutUs'");
    target.tvAboutUs = finder.castView(view, R.id.tv_about_us, "field 'tvAboutUs'");
    view = finder.findRequiredView(source, R.id.tv_user_compact, "field 'tvUserCompact'");
    target.tvUserCompact = finder.castView(view, R.id.tv_user_compact, "field 'tvUserCompact'");
    view = finder.findRequiredView(source, R.id.tv_recharge_compact, "field 'tvRechargeCompact'");
    target.tvRechargeCompact = finder.castView(view, R.id.tv_recharge_compact, "field 'tvRechargeCompact'");
    view = finder.findRequiredView(source, R.id.tv_deposit_declare, "field 'tvDepositDeclare'");
    target.tvDepositDeclare = finder.castView(view, R.id.tv_deposit_declare, "field 'tvDepositDeclare'");
    view = finder.findRequiredView(source, R.id.tv_problem_declare, "field 'tvProblemDeclare'");
    target.tvProblemDeclare = finder.castView(view, R.id.tv_problem_declare, "field 'tvProblemDeclare'");
    // The exit row is bound like the others; its click handling lives in SettingActivity.
    view = finder.findRequiredView(source, R.id.tv_exit, "field 'tvExit'");
    target.tvExit = finder.castView(view, R.id.tv_exit, "field 'tvExit'");
  }

  /**
   * Setting every bound field to null here lets the activity drop its view references. A field
   * added to bind() needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.tvPhoneMerchant = null;
    target.tvAboutUs = null;
    target.tvUserCompact = null;
    target.tvRechargeCompact = null;
    target.tvDepositDeclare = null;
    target.tvProblemDeclare = null;
    target.tvExit = null;
  }
}
