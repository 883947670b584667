/*
 * ButterKnife view binder for CodeUnlockActivity. bind looks up each required view in the source
 * and fails if one is missing. It stores the code input in the target's field and attaches
 * listeners that all forward to the target's single onClick, which tells the three sources apart
 * by view id. unbind clears only the field; the listeners stay on the views.
 */
package com.evverix.Bicycle_Client.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evverix.Bicycle_Client.R;

/**
 * Binds CodeUnlockActivity's code view and routes the open-lock, back and title clicks to onClick.
 */
public class CodeUnlockActivity$$ViewBinder<T extends CodeUnlockActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scv_edittext, "field 'securityCodeView'");
    target.securityCodeView = finder.castView(view, R.id.scv_edittext, "field 'securityCodeView'");
    view = finder.findRequiredView(source, R.id.tv_open_lock, "method 'onClick'");
    // DebouncingOnClickListener drops a tap that comes right after another, so a quick double tap
    // calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_small_title, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.securityCodeView = null;
  }
}
