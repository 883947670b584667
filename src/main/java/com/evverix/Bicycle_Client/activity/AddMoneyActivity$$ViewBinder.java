/*
 * Binds the seven views of AddMoneyActivity's layout, including the MyGrideView of amounts and the
 * payment radio group, into its fields, and unbind clears the same seven fields.
 */
package com.evverix.Bicycle_Client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.evverix.Bicycle_Client.R;

public class AddMoneyActivity$$ViewBinder<T extends AddMoneyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails at bind time with the quoted field description if its id is missing;
    // castView then casts to the field's declared type, so gride_view must be a MyGrideView.
    view = finder.findRequiredView(source, R.id.ll_person, "field \'llBack\'");
    target.llBack = finder.castView(view, R.id.ll_person, "field \'llBack\'");
    view = finder.findRequiredView(source, R.id.tv_title, "field \'tvTitle\'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field \'tvTitle\'");
    view = finder.findRequiredView(source, R.id.tv_add_money, "field \'tvAddMoney\'");
    target.tvAddMoney = finder.castView(view, R.id.tv_add_money, "field \'tvAddMoney\'");
    view = finder.findRequiredView(source, R.id.gride_view, "field \'grideView\'");
    target.grideView = finder.castView(view, R.id.gride_view, "field \'grideView\'");
    view = finder.findRequiredView(source, R.id.radio_wechat, "field \'radioWechat\'");
    target.radioWechat = finder.castView(view, R.id.radio_wechat, "field \'radioWechat\'");
    view = finder.findRequiredView(source, R.id.radio_alipay, "field \'radioAlipay\'");
    target.radioAlipay = finder.castView(view, R.id.radio_alipay, "field \'radioAlipay\'");
    view = finder.findRequiredView(source, R.id.radio_group, "field \'radioGroup\'");
    target.radioGroup = finder.castView(view, R.id.radio_group, "field \'radioGroup\'");
  }

  @Override
  public void unbind(T target) {
    // Keep this list in step with bind so the activity holds no view after unbind.
    target.llBack = null;
    target.tvTitle = null;
    target.tvAddMoney = null;
    target.grideView = null;
    target.radioWechat = null;
    target.radioAlipay = null;
    target.radioGroup = null;
  }
}
