/*
 * Generated ButterKnife binder that fills MyFavourableActivity's view fields. bind looks up each
 * id in source, casts the view to the field's type and stores it on the target, and unbind sets
 * the same five fields back to null. The quoted strings only name the field in the error raised
 * when a required view is missing; note that llBack is bound to ll_person.
 */
package com.evverix.Bicycle_Client.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evverix.Bicycle_Client.R;

public class MyFavourableActivity$$ViewBinder<T extends MyFavourableActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_person, "field 'llBack'");
    target.llBack = finder.castView(view, R.id.ll_person, "field 'llBack'");
    view = finder.findRequiredView(source, R.id.ll_add, "field 'llAdd'");
    target.llAdd = finder.castView(view, R.id.ll_add, "field 'llAdd'");
    view = finder.findRequiredView(source, R.id.tv_un_use, "field 'tvUnUse'");
    target.tvUnUse = finder.castView(view, R.id.tv_un_use, "field 'tvUnUse'");
    view = finder.findRequiredView(source, R.id.tv_used, "field 'tvUsed'");
    target.tvUsed = finder.castView(view, R.id.tv_used, "field 'tvUsed'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
  }

  @Override public void unbind(T target) {
    target.llBack = null;
    target.llAdd = null;
    target.tvUnUse = null;
    target.tvUsed = null;
    target.viewPager = null;
  }
}
