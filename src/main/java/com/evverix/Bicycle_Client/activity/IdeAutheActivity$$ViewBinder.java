/*
 * Connects an IdeAutheActivity to six views of its layout. bind finds each required view by id,
 * casts it and stores it on target, and unbind clears the same six fields. No click listeners are
 * attached here: the activity registers its own listeners after binding. The ll_person view is
 * stored in the field named llBack.
 */
package com.evverix.Bicycle_Client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.evverix.Bicycle_Client.R;

public class IdeAutheActivity$$ViewBinder<T extends IdeAutheActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails on a missing id, and the description names the field being bound.
    view = finder.findRequiredView(source, R.id.ll_person, "field 'llBack'");
    target.llBack = finder.castView(view, R.id.ll_person, "field 'llBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.img_process, "field 'imgProcess'");
    target.imgProcess = finder.castView(view, R.id.img_process, "field 'imgProcess'");
    view = finder.findRequiredView(source, R.id.et_real_name, "field 'et_RealName'");
    target.et_RealName = finder.castView(view, R.id.et_real_name, "field 'et_RealName'");
    view = finder.findRequiredView(source, R.id.et_identify, "field 'etIdentify'");
    target.etIdentify = finder.castView(view, R.id.et_identify, "field 'etIdentify'");
    view = finder.findRequiredView(source, R.id.tv_register, "field 'tvRegister'");
    target.tvRegister = finder.castView(view, R.id.tv_register, "field 'tvRegister'");
  }

  /**
   * Nulls every field bind assigned so the activity stops referencing the views.
   */
  @Override public void unbind(T target) {
    target.llBack = null;
    target.tvTitle = null;
    target.imgProcess = null;
    target.et_RealName = null;
    target.etIdentify = null;
    target.tvRegister = null;
  }
}
