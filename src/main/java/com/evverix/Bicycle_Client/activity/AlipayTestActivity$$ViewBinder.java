/*
 * Wires the views of AlipayTestActivity. bind looks up each id in the source and casts the view to
 * the field's type, and unbind clears the same fields. ButterKnife.bind(this) in the activity
 * finds this class by its name and passes the activity as both target and source.
 */
package com.evverix.Bicycle_Client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evverix.Bicycle_Client.R;

public class AlipayTestActivity$$ViewBinder<T extends AlipayTestActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from activity_add_deposit, and the quoted field
    // description goes into the message.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    // castView checks the found view against the field's declared type and throws on a mismatch
    // instead of assigning.
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.img_process, "field 'imgProcess'");
    target.imgProcess = finder.castView(view, R.id.img_process, "field 'imgProcess'");
    view = finder.findRequiredView(source, R.id.tv_deposit, "field 'tvDeposit'");
    target.tvDeposit = finder.castView(view, R.id.tv_deposit, "field 'tvDeposit'");
    view = finder.findRequiredView(source, R.id.tv_deposit_return, "field 'tvDepositReturn'");
    target.tvDepositReturn = finder.castView(view, R.id.tv_deposit_return, "field 'tvDepositReturn'");
    view = finder.findRequiredView(source, R.id.tv_deposit_money, "field 'tvDepositMoney'");
    target.tvDepositMoney = finder.castView(view, R.id.tv_deposit_money, "field 'tvDepositMoney'");
    view = finder.findRequiredView(source, R.id.radio_weichat, "field 'radioWeichat'");
    target.radioWeichat = finder.castView(view, R.id.radio_weichat, "field 'radioWeichat'");
    view = finder.findRequiredView(source, R.id.radio_alipay, "field 'radioAiply'");
    target.radioAiply = finder.castView(view, R.id.radio_alipay, "field 'radioAiply'");
    view = finder.findRequiredView(source, R.id.radio_group, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.radio_group, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.tv_add_money, "field 'tvAddMoney'");
    target.tvAddMoney = finder.castView(view, R.id.tv_add_money, "field 'tvAddMoney'");
  }

  /**
   * After these fields are nulled the activity no longer references its views, and any later use
   * of them throws NullPointerException.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.imgProcess = null;
    target.tvDeposit = null;
    target.tvDepositReturn = null;
    target.tvDepositMoney = null;
    target.radioWeichat = null;
    target.radioAiply = null;
    target.radioGroup = null;
    target.tvAddMoney = null;
  }
}
