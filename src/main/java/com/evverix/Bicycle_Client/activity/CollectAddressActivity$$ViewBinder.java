/*
 * Binds the twelve views of CollectAddressActivity, six per address slot, by looking each id up in
 * the source and casting it to the field's type; unbind nulls them all. The ids and types here
 * must match activity_collect_address, because findRequiredView throws on a missing id and
 * castView throws on a wrong view class.
 */
package com.evverix.Bicycle_Client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evverix.Bicycle_Client.R;

public class CollectAddressActivity$$ViewBinder<T extends CollectAddressActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The slot 1 views come first: container, star icon, name, details, fill marker and id.
    view = finder.findRequiredView(source, R.id.ll_collect_address1, "field 'll_collect_address1'");
    target.ll_collect_address1 = finder.castView(view, R.id.ll_collect_address1, "field 'll_collect_address1'");
    view = finder.findRequiredView(source, R.id.iv_collect1, "field 'iv_collect1'");
    target.iv_collect1 = finder.castView(view, R.id.iv_collect1, "field 'iv_collect1'");
    view = finder.findRequiredView(source, R.id.tv_collect_address1, "field 'tv_collect_address1'");
    target.tv_collect_address1 = finder.castView(view, R.id.tv_collect_address1, "field 'tv_collect_address1'");
    view = finder.findRequiredView(source, R.id.tv_collect_address_details1, "field 'tv_collect_address_details1'");
    target.tv_collect_address_details1 = finder.castView(view, R.id.tv_collect_address_details1, "field 'tv_collect_address_details1'");
    view = finder.findRequiredView(source, R.id.tv_fill1, "field 'tv_fill1'");
    target.tv_fill1 = finder.castView(view, R.id.tv_fill1, "field 'tv_fill1'");
    view = finder.findRequiredView(source, R.id.tv_id1, "field 'tv_id1'");
    target.tv_id1 = finder.castView(view, R.id.tv_id1, "field 'tv_id1'");
    // Slot 2 follows in the same order and roles as slot 1, so a view added to one slot should be
    // mirrored for the other.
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
    view = finder.findRequiredView(source, R.id.tv_id2, "field 'tv_id2'");
    target.tv_id2 = finder.castView(view, R.id.tv_id2, "field 'tv_id2'");
  }

  /**
   * Clearing every field drops the activity's references to its views. onClick and
   * onActivityResult read tv_fill and tv_id, so they must not run after this.
   */
  @Override public void unbind(T target) {
    target.ll_collect_address1 = null;
    target.iv_collect1 = null;
    target.tv_collect_address1 = null;
    target.tv_collect_address_details1 = null;
    target.tv_fill1 = null;
    target.tv_id1 = null;
    target.ll_collect_address2 = null;
    target.iv_collect2 = null;
    target.tv_collect_address2 = null;
    target.tv_collect_address_details2 = null;
    target.tv_fill2 = null;
    target.tv_id2 = null;
  }
}
