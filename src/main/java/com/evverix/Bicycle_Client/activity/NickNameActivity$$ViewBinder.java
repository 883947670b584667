/*
 * Generated ButterKnife binder for NickNameActivity. It looks up and casts the nick-name EditText,
 * the iv_back view and the tv_small_title view into the target's fields, and unbind clears all
 * three.
 */
package com.evverix.Bicycle_Client.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evverix.Bicycle_Client.R;

public class NickNameActivity$$ViewBinder<T extends NickNameActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_nick_name, "field 'et_nick_name'");
    target.et_nick_name = finder.castView(view, R.id.et_nick_name, "field 'et_nick_name'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    // Both clickable views forward to target.onClick through a DebouncingOnClickListener, which
    // drops further clicks until the main thread re-enables it, so clicks arriving in the same
    // burst reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_small_title, "field 'tv_small_title' and method 'onClick'");
    target.tv_small_title = finder.castView(view, R.id.tv_small_title, "field 'tv_small_title'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.et_nick_name = null;
    target.iv_back = null;
    target.tv_small_title = null;
  }
}
