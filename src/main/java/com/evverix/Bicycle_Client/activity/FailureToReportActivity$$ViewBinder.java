/*
 * Connects a FailureToReportActivity to the views of its layout and routes their clicks. bind
 * finds each required view by id in source, casts it to the field's type and stores it on target.
 * For iv_photo, tv_submit, iv_scan and iv_back it also attaches a DebouncingOnClickListener that
 * forwards the click to target.onClick, where the id selects the action. unbind clears the nine
 * stored fields so the target stops referencing the views. bind must run before any of these
 * fields is read.
 */
package com.evverix.Bicycle_Client.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evverix.Bicycle_Client.R;

public class FailureToReportActivity$$ViewBinder<T extends FailureToReportActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails on a missing id instead of returning null, and the description string
    // names the field and method that need the view, so the error message points at the right
    // binding.
    view = finder.findRequiredView(source, R.id.iv_photo, "field 'iv_photo' and method 'onClick'");
    target.iv_photo = finder.castView(view, R.id.iv_photo, "field 'iv_photo'");
    // The debouncing wrapper forwards the click to the shared onClick, which tells the four
    // clickable views apart only by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.im_photo, "field 'im_photo'");
    target.im_photo = finder.castView(view, R.id.im_photo, "field 'im_photo'");
    view = finder.findRequiredView(source, R.id.ll_img, "field 'll_img'");
    target.ll_img = finder.castView(view, R.id.ll_img, "field 'll_img'");
    view = finder.findRequiredView(source, R.id.tv_submit, "field 'tv_submit' and method 'onClick'");
    target.tv_submit = finder.castView(view, R.id.tv_submit, "field 'tv_submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gride_view, "field 'grideView'");
    target.grideView = finder.castView(view, R.id.gride_view, "field 'grideView'");
    view = finder.findRequiredView(source, R.id.et_bike_no, "field 'etBikeNo'");
    target.etBikeNo = finder.castView(view, R.id.et_bike_no, "field 'etBikeNo'");
    view = finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
    target.etContent = finder.castView(view, R.id.et_content, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.iv_scan, "field 'ivScan' and method 'onClick'");
    target.ivScan = finder.castView(view, R.id.iv_scan, "field 'ivScan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gray_layout, "field 'grayLayout'");
    // grayLayout is declared as a plain View, so the found view is stored directly without the
    // typed cast used for the other fields.
    target.grayLayout = view;
    // iv_back is needed only for its click handler and has no field, which is why unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls exactly the fields that bind assigned; the listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.iv_photo = null;
    target.im_photo = null;
    target.ll_img = null;
    target.tv_submit = null;
    target.grideView = null;
    target.etBikeNo = null;
    target.etContent = null;
    target.ivScan = null;
    target.grayLayout = null;
  }
}
