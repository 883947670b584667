/*
 * Binds the register screen's five views into the activity's fields and clears them again. In
 * bind, each view is looked up by id in the source, cast to its field's type and stored in the
 * matching field. In unbind, the same fields are set back to null so the activity no longer holds
 * them.
 */
package com.evverix.Bicycle_Client.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evverix.Bicycle_Client.R;

/**
 * ButterKnife 生成的控件绑定类：在bind方法中初始化控件，在unbind方法中置空
 */
public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // Reused for each lookup; the value is only kept long enough to be cast.
        View view;

        //标题栏返回按钮
        view = finder.findRequiredView(source, R.id.iv_back, "field 'llBack'");
        // The view with id iv_back is stored in the field llBack, so it must be a LinearLayout in
        // the layout. The quoted string names the field in the error ButterKnife raises if the
        // view is missing or has the wrong type.
        target.llBack = finder.castView(view, R.id.iv_back, "field 'llBack'");
        //输入手机号码
        view = finder.findRequiredView(source, R.id.et_number_name, "field 'etNumberName'");
        target.etNumberName = finder.castView(view, R.id.et_number_name, "field 'etNumberName'");
        //输入验证码
        view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
        target.etCode = finder.castView(view, R.id.et_code, "field 'etCode'");
        //获取验证码按钮
        view = finder.findRequiredView(source, R.id.btn_get_code, "field 'btnGetCode'");
        target.btnGetCode = finder.castView(view, R.id.btn_get_code, "field 'btnGetCode'");
        //注册按钮
        view = finder.findRequiredView(source, R.id.tv_register, "field 'tvRegister'");
        target.tvRegister = finder.castView(view, R.id.tv_register, "field 'tvRegister'");
    }

    @Override
    public void unbind(final T target) {
        //重置
        target.llBack = null;
        // All five fields that bind sets are cleared here, so the two methods stay in step when a
        // view is added or removed.
        target.etNumberName = null;
        target.etCode = null;
        target.btnGetCode = null;
        target.tvRegister = null;
    }
}
