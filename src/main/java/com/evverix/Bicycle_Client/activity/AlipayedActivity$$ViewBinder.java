/*
 * Looks up and casts the four AlipayedActivity views of the result screen, and findRequiredView
 * throws if an id is absent from activity_alipayed. unbind sets the same fields back to null.
 */
package com.evverix.Bicycle_Client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evverix.Bicycle_Client.R;

public class AlipayedActivity$$ViewBinder<T extends AlipayedActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_success, "field 'tvSuccess'");
    target.tvSuccess = finder.castView(view, R.id.tv_success, "field 'tvSuccess'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_result, "field 'tvResult'");
    target.tvResult = finder.castView(view, R.id.tv_result, "field 'tvResult'");
    view = finder.findRequiredView(source, R.id.iv_result, "field 'ivResult'");
    target.ivResult = finder.castView(view, R.id.iv_result, "field 'ivResult'");
  }

  /**
   * Once these are nulled, a late network callback that touches tvResult or tvSuccess would throw.
   */
  @Override public void unbind(T target) {
    target.tvSuccess = null;
    target.tvTitle = null;
    target.tvResult = null;
    target.ivResult = null;
  }
}
