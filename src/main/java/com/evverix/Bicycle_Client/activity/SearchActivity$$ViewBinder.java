/*
 * Connects the SearchActivity fields marked with Bind to their views. bind looks up each id in the
 * source through the ButterKnife finder and assigns the cast view to the matching target field;
 * unbind clears the same fields. ButterKnife.bind(this) in SearchActivity.onCreate reaches this
 * class by its name, so it must keep this name and package. It writes the fields directly, so they
 * must not become private.
 */
package com.evverix.Bicycle_Client.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evverix.Bicycle_Client.R;

/**
 * The type parameter lets SearchActivity and any subclass be bound by the same code.
 */
public class SearchActivity$$ViewBinder<T extends com.evverix.Bicycle_Client.activity.SearchActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is missing from the inflated layout, and castView fails when
   * the view is not of the field's type. The last argument names the field in that error, so a
   * layout mismatch shows up at bind time, before any click handler runs. The lookup order has no
   * effect, because each field is assigned on its own.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One holder reused for each lookup before its cast into the typed field.
    View view;
    view = finder.findRequiredView(source, R.id.lv_search, "field 'lv_search'");
    target.lv_search = finder.castView(view, R.id.lv_search, "field 'lv_search'");
    view = finder.findRequiredView(source, R.id.et_keyword, "field 'et_keyword'");
    target.et_keyword = finder.castView(view, R.id.et_keyword, "field 'et_keyword'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel'");
    target.tv_cancel = finder.castView(view, R.id.tv_cancel, "field 'tv_cancel'");
    view = finder.findRequiredView(source, R.id.tv_current_location, "field 'tv_current_location'");
    target.tv_current_location = finder.castView(view, R.id.tv_current_location, "field 'tv_current_location'");
    view = finder.findRequiredView(source, R.id.ll_collect_address1, "field 'll_collect_address1'");
    target.ll_collect_address1 = finder.castView(view, R.id.ll_collect_address1, "field 'll_collect_address1'");
    view = finder.findRequiredView(source, R.id.iv_collect1, "field 'iv_collect1'");
    target.iv_collect1 = finder.castView(view, R.id.iv_collect1, "field 'iv_collect1'");
    view = finder.findRequiredView(source, R.id.tv_collect_address1, "field 'tv_collect_address1'");
    target.tv_collect_address1 = finder.castView(view, R.id.tv_collect_address1, "field 'tv_collect_address1'");
    view = finder.findRequiredView(source, R.id.tv_collect_address_details1, "field 'tv_collect_address_details1'");
    target.tv_collect_address_details1 = finder.castView(view, R.id.tv_collect_address_details1, "field 'tv_collect_address_details1'");
    view = finder.findRequiredView(source, R.id.latitude1, "field 'latitude1'");
    target.latitude1 = finder.castView(view, R.id.latitude1, "field 'latitude1'");
    view = finder.findRequiredView(source, R.id.longitude1, "field 'longitude1'");
    target.longitude1 = finder.castView(view, R.id.longitude1, "field 'longitude1'");
    view = finder.findRequiredView(source, R.id.tv_fill1, "field 'tv_fill1'");
    target.tv_fill1 = finder.castView(view, R.id.tv_fill1, "field 'tv_fill1'");
    view = finder.findRequiredView(source, R.id.ll_collect_address2, "field 'll_collect_address2'");
    target.ll_collect_address2 = finder.castView(view, R.id.ll_collect_address2, "field 'll_collect_address2'");
    view = finder.findRequiredView(source, R.id.iv_collect2, "field 'iv_collect2'");
    target.iv_collect2 = finder.castView(view, R.id.iv_collect2, "field 'iv_collect2'");
    view = finder.findRequiredView(source, R.id.tv_collect_address2, "field 'tv_collect_address2'");
    target.tv_collect_address2 = finder.castView(view, R.id.tv_collect_address2, "field 'tv_collect_address2'");
    view = finder.findRequiredView(source, R.id.tv_collect_address_details2, "field 'tv_collect_address_details2'");
    target.tv_collect_address_details2 = finder.castView(view, R.id.tv_collect_address_details2, "field 'tv_collect_address_details2'");
    view = finder.findRequiredView(source, R.id.tv_fill2, "field 'tv_fill2'");
    target.tv_fill2 = finder.castView(view, R.id.tv_fill2, "field 'tv_fill2'");
    view = finder.findRequiredView(source, R.id.latitude2, "field 'latitude2'");
    target.latitude2 = finder.castView(view, R.id.latitude2, "field 'latitude2'");
    view = finder.findRequiredView(source, R.id.longitude2, "field 'longitude2'");
    target.longitude2 = finder.castView(view, R.id.longitude2, "field 'longitude2'");
    view = finder.findRequiredView(source, R.id.tv_clear, "field 'tv_clear'");
    target.tv_clear = finder.castView(view, R.id.tv_clear, "field 'tv_clear'");
  }

  /**
   * Sets to null the same nineteen fields that bind assigns, so the activity must not touch its
   * views after this. A field added to SearchActivity with Bind needs a matching line in both bind
   * and unbind, or it stays unset or keeps its view after unbinding.
   */
  @Override public void unbind(T target) {
    target.lv_search = null;
    target.et_keyword = null;
    target.tv_cancel = null;
    target.tv_current_location = null;
    target.ll_collect_address1 = null;
    target.iv_collect1 = null;
    target.tv_collect_address1 = null;
    target.tv_collect_address_details1 = null;
    target.latitude1 = null;
    target.longitude1 = null;
    target.tv_fill1 = null;
    target.ll_collect_address2 = null;
    target.iv_collect2 = null;
    target.tv_collect_address2 = null;
    target.tv_collect_address_details2 = null;
    target.tv_fill2 = null;
    target.latitude2 = null;
    target.longitude2 = null;
    target.tv_clear = null;
  }
}
