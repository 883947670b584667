/*
 * Binds and releases the four result-screen views of WXPayEntryActivity for ButterKnife. bind
 * looks up each id in source through the finder, which requires the view to exist, and casts it
 * into the matching target field. unbind nulls the same four fields so the activity no longer
 * holds those views.
 */
package com.evverix.Bicycle_Client.wxapi;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evverix.Bicycle_Client.R;

public class WXPayEntryActivity$$ViewBinder<T extends com.evverix.Bicycle_Client.wxapi.WXPayEntryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is used only to describe the field in the error when the id is not
    // found.
    view = finder.findRequiredView(source, R.id.tv_success, "field 'tvSuccess'");
    target.tvSuccess = finder.castView(view, R.id.tv_success, "field 'tvSuccess'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_result, "field 'tvResult'");
    target.tvResult = finder.castView(view, R.id.tv_result, "field 'tvResult'");
    view = finder.findRequiredView(source, R.id.iv_result, "field 'ivResult'");
    target.ivResult = finder.castView(view, R.id.iv_result, "field 'ivResult'");
  }

  @Override public void unbind(T target) {
    target.tvSuccess = null;
    target.tvTitle = null;
    target.tvResult = null;
    target.ivResult = null;
  }
}
