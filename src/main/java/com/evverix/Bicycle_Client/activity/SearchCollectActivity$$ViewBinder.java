/*
 * Binds the four views that SearchCollectActivity uses by id into its fields, and clears those
 * fields again on unbind.
 */
package com.evverix.Bicycle_Client.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evverix.Bicycle_Client.R;

public class SearchCollectActivity$$ViewBinder<T extends SearchCollectActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required view is looked up under source and then cast to the field's type; the quoted
   * field name only goes into the error raised when a view is absent.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_search, "field 'lv_search'");
    target.lv_search = finder.castView(view, R.id.lv_search, "field 'lv_search'");
    view = finder.findRequiredView(source, R.id.et_keyword, "field 'et_keyword'");
    target.et_keyword = finder.castView(view, R.id.et_keyword, "field 'et_keyword'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel'");
    target.tv_cancel = finder.castView(view, R.id.tv_cancel, "field 'tv_cancel'");
    view = finder.findRequiredView(source, R.id.tv_current_location, "field 'tv_current_location'");
    target.tv_current_location = finder.castView(view, R.id.tv_current_location, "field 'tv_current_location'");
  }

  /**
   * Nulling the fields drops the activity's hold on its views.
   */
  @Override public void unbind(T target) {
    target.lv_search = null;
    target.et_keyword = null;
    target.tv_cancel = null;
    target.tv_current_location = null;
  }
}
