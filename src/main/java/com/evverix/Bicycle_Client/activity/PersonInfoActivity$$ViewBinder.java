/*
 * Binds the eight view fields of a PersonInfoActivity to their ids in the inflated layout and
 * nulls them again in unbind. Each lookup is required: an id missing from the layout, or a view
 * whose class differs from the field type, makes bind throw with the quoted field name.
 * PersonInfoActivity calls ButterKnife.bind(this) after setContentView and initActionBar, then
 * reads these fields straight away in initView and initListener.
 */
package com.evverix.Bicycle_Client.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evverix.Bicycle_Client.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class PersonInfoActivity$$ViewBinder<T extends PersonInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.rl_icon, "field 'rlIcon'");
    target.rlIcon = finder.castView(view, R.id.rl_icon, "field 'rlIcon'");
    view = finder.findRequiredView(source, R.id.rl_phone, "field 'rl_phone'");
    target.rl_phone = finder.castView(view, R.id.rl_phone, "field 'rl_phone'");
    view = finder.findRequiredView(source, R.id.rl_nick_name, "field 'rl_nick_name'");
    target.rl_nick_name = finder.castView(view, R.id.rl_nick_name, "field 'rl_nick_name'");
    // The spelling tv_nike_name is shared by the layout id, this binder and the activity field, so
    // renaming one means renaming all three.
    view = finder.findRequiredView(source, R.id.tv_nike_name, "field 'tv_nike_name'");
    target.tv_nike_name = finder.castView(view, R.id.tv_nike_name, "field 'tv_nike_name'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_name_auth, "field 'tv_name_auth'");
    target.tv_name_auth = finder.castView(view, R.id.tv_name_auth, "field 'tv_name_auth'");
    view = finder.findRequiredView(source, R.id.im_icon, "field 'imIcon'");
    target.imIcon = finder.castView(view, R.id.im_icon, "field 'imIcon'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.rlIcon = null;
    target.rl_phone = null;
    target.rl_nick_name = null;
    target.tv_nike_name = null;
    target.tv_name = null;
    target.tv_name_auth = null;
    target.imIcon = null;
  }
}
