/*
 * Binds the nine views RechargeActivity uses, from the ll_person back row to the radio buttons and
 * the add-money button, into the activity's fields when ButterKnife.bind calls bind. unbind nulls
 * them again.
 */
package com.evverix.Bicycle_Client.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evverix.Bicycle_Client.R;

public class RechargeActivity$$ViewBinder<T extends RechargeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is looked up by id with findRequiredView and cast to its field type with castView.
   * The field name string labels the exception thrown if a view is missing or has another type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // As in the wallet screen, the ll_person view fills the llBack field.
    view = finder.findRequiredView(source, R.id.ll_person, "field 'llBack'");
    target.llBack = finder.castView(view, R.id.ll_person, "field 'llBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_deposit, "field 'tvDeposit'");
    target.tvDeposit = finder.castView(view, R.id.tv_deposit, "field 'tvDeposit'");
    view = finder.findRequiredView(source, R.id.tv_deposit_return, "field 'tvDepositReturn'");
    target.tvDepositReturn = finder.castView(view, R.id.tv_deposit_return, "field 'tvDepositReturn'");
    view = finder.findRequiredView(source, R.id.tv_deposit_money, "field 'tvDepositMoney'");
    target.tvDepositMoney = finder.castView(view, R.id.tv_deposit_money, "field 'tvDepositMoney'");
    view = finder.findRequiredView(source, R.id.radio_wechat, "field 'radioWechat'");
    target.radioWechat = finder.castView(view, R.id.radio_wechat, "field 'radioWechat'");
    view = finder.findRequiredView(source, R.id.radio_alipay, "field 'radioAlipay'");
    target.radioAlipay = finder.castView(view, R.id.radio_alipay, "field 'radioAlipay'");
    view = finder.findRequiredView(source, R.id.radio_group, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.radio_group, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.tv_add_money, "field 'tvAddMoney'");
    target.tvAddMoney = finder.castView(view, R.id.tv_add_money, "field 'tvAddMoney'");
  }

  /**
   * Clears the same nine fields that bind filled, in the same order.
   */
  @Override public void unbind(T target) {
    target.llBack = null;
    target.tvTitle = null;
    target.tvDeposit = null;
    target.tvDepositReturn = null;
    target.tvDepositMoney = null;
    target.radioWechat = null;
    target.radioAlipay = null;
    target.radioGroup = null;
    target.tvAddMoney = null;
  }
}
