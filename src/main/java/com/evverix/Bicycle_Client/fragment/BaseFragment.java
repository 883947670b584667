/*
 * Base class for fragments. It stores the attached Context for later toasts, inflates
 * getLayoutId() in onCreateView, and then calls initView with the new view and initData, always in
 * that order, so a subclass can set up its views before loading data. It also turns server return
 * codes and errors into toasts through the BaseActivity helpers, and opens in-app routes as VIEW
 * intents.
 */
package com.evverix.Bicycle_Client.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evverix.Bicycle_Client.activity.BaseActivity;

/**
 * 所有 Fragment 的基类：onCreateView 加载 getLayoutId() 的布局，再依次调用 initView、initData。
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context mContext;
    protected LayoutInflater _inflater;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // showToast and showErrToast use this context, so they need the fragment to be attached
        // first.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _inflater = inflater;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        initData();
        return view;
    }

    /** 页面布局；不重写 onCreateView 的子类必须提供。 */
    protected int getLayoutId() {
        return 0;
    }

    public void initView(View view) {
    }

    public void initData() {
    }

    /**
     * 按服务端返回码提示；200 表示成功，不提示并返回 true。
     */
    public boolean showToast(int ret) {
        if (ret == 200) {
            return true;
        }
        Toast.makeText(mContext, BaseActivity.retMessage(ret), Toast.LENGTH_SHORT).show();
        return false;
    }

    public void showErrToast(Throwable t) {
        Toast.makeText(mContext, BaseActivity.errMessage(t), Toast.LENGTH_SHORT).show();
    }

    /** 子类按 view id 处理点击。 */
    @Override
    public void onClick(View v) {
    }

    /**
     * 打开应用内路由，如 happy_bike.evverix.com://webview?type=标题&amp;url=地址。
     */
    public void startActivity(String route) {
        // The route string is parsed as a Uri and handed to whichever activity handles it; if no
        // activity matches, startActivity throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(route)));
    }
}
