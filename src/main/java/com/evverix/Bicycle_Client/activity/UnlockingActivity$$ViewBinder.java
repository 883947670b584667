/*
 * ButterKnife view binder for UnlockingActivity. bind finds each required view or fails, keeps the
 * grey overlay as a plain View in the target's field, and sends the manual-entry, flashlight and
 * back taps to the target's single onClick, which tells them apart by id. unbind clears only the
 * overlay field; the listeners stay attached.
 */
package com.evverix.Bicycle_Client.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evverix.Bicycle_Client.R;

/**
 * Binds UnlockingActivity's grey overlay and routes the manual-entry, flashlight and back clicks
 * to onClick.
 */
public class UnlockingActivity$$ViewBinder<T extends UnlockingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gray_layout, "field 'grayLayout'");
    target.grayLayout = view;
    view = finder.findRequiredView(source, R.id.iv_lock_manually_enter, "method 'onClick'");
    // The debouncing listener ignores a tap that follows another too closely, so one burst of taps
    // yields one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_lock_flashlight, "method 'onClick'");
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
  }

  @Override public void unbind(T target) {
    target.grayLayout = null;
  }
}
