/*
 * Shared base for the app's screens. It turns server return codes and network errors into short
 * toasts, and it keeps one lazily created progress dialog per screen. It runs a pair of permission
 * callbacks either at once or after the system answers. Pending requests are parked in a
 * SparseArray by request code until onRequestPermissionsResult takes them out. A permission the
 * user refuses is remembered for the life of the activity, so later requests go straight to the
 * denied callback. initActionBar searches the content view tree, so it only works after
 * setContentView.
 */
package com.evverix.Bicycle_Client.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evverix.Bicycle_Client.entity.PermissionContent;
import com.evverix.Bicycle_Client.view.ActionBarView;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * 所有页面的基类：提示、加载框、权限申请、标题栏和应用内路由。
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Set to the activity itself, so subclasses can pass it wherever a Context is needed, as with
     * SPUtil.
     */
    protected Context mContext;
    /**
     * Created on the first showDialog and then reused; it stays null if no dialog was ever shown.
     */
    private ProgressDialog progressDialog;
    /** 等待结果的权限申请，按 requestCode 保存。 */
    private final SparseArray<PermissionContent> permissionRequests = new SparseArray<>();
    /** 本页面里已被拒绝的权限，不再反复弹框（MainActivity 每次 onResume 都会申请定位权限）。 */
    private final Set<String> refusedPermissions = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it is already non-null for any code reached from
        // there.
        mContext = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a showing dialog from outliving the window it is attached to.
        hideDialog();
        super.onDestroy();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 按服务端返回码提示；200 表示成功，不提示并返回 true。
     */
    public boolean showToast(int ret) {
        if (ret == 200) {
            return true;
        }
        // For example, ret 404 shows the bad-request text with "(404)" appended and returns false.
        showToast(retMessage(ret));
        return false;
    }

    /**
     * 登录失败的提示。
     */
    public void showLoginToast(int ret) {
        // Any 4xx gets the login-specific text, so 401 here reads as a login failure rather than
        // the expired-session text retMessage would give.
        showToast(ret >= 400 && ret < 500 ? "登录失败，请检查手机号和验证码(" + ret + ")" : retMessage(ret));
    }

    /**
     * 网络请求失败或返回数据无法解析时的提示。
     */
    public void showErrToast(Throwable t) {
        showToast(errMessage(t));
    }

    /** 服务端返回码对应的提示文字（带返回码）。 */
    public static String retMessage(int ret) {
        String text;
        // 401 and 403 are tested before the general 4xx range, so they get the expired-login text
        // instead of the bad-parameter one.
        if (ret == 401 || ret == 403) {
            text = "登录已失效，请重新登录";
        } else if (ret >= 400 && ret < 500) {
            text = "请求参数有误";
        } else if (ret >= 500) {
            text = "服务器繁忙，请稍后再试";
        } else {
            text = "请求失败";
        }
        return text + "(" + ret + ")";
    }

    /** 网络异常的提示文字。 */
    public static String errMessage(Throwable t) {
        // IOException covers connection and timeout failures. Anything else, such as a parsing
        // error, gets the data-error text.
        return t instanceof IOException ? "网络连接失败，请检查网络" : "数据异常，请稍后再试";
    }

    public void showDialog() {
        // A finishing activity gets no dialog, since showing one on a closing window can fail.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // The isShowing check makes repeated calls harmless.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 没有显示加载框、重复调用或页面已 finish 时都可以调用。
     */
    public void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 已有权限时立即执行 granted；否则申请，结果在 onRequestPermissionsResult 里按 requestCode 分发。
     */
    public void requestPermission(int requestCode, String permission, Runnable granted, Runnable denied) {
        // If the permission is already granted, granted runs synchronously, before this method
        // returns.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            if (granted != null) {
                granted.run();
            }
        } else if (refusedPermissions.contains(permission)) {
            if (denied != null) {
                denied.run();
            }
        } else {
            // A second request with the same requestCode, made before the first is answered,
            // replaces the stored callbacks.
            permissionRequests.put(requestCode, new PermissionContent(permission, granted, denied));
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionContent content = permissionRequests.get(requestCode);
        // Codes that were not registered through requestPermission are left alone.
        if (content == null) {
            return;
        }
        // Removed before the callback runs, so that callback may itself call requestPermission
        // with the same code.
        permissionRequests.remove(requestCode);
        Runnable next;
        // Only the first result is read, because requestPermission always asks for exactly one
        // permission.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            next = content.getAllowableRunnable();
        } else {
            // 结果为空表示申请被系统取消（如同时有另一个申请），不算用户拒绝
            if (grantResults.length > 0) {
                refusedPermissions.add(content.getPermission());
            }
            next = content.getDisallowableRunnable();
        }
        if (next != null) {
            next.run();
        }
    }

    /**
     * 把标题栏设置交给布局里的 ActionBarView，须在 setContentView 之后调用。
     */
    public void initActionBar(String title, boolean showBack, String rightText, View.OnClickListener listener) {
        // android.R.id.content is the root that holds the layout set by setContentView. Without an
        // ActionBarView in it, this call does nothing.
        ActionBarView actionBar = findActionBar(findViewById(android.R.id.content));
        if (actionBar != null) {
            actionBar.initActionBar(title, showBack, rightText, listener);
        }
    }

    /**
     * Searches depth-first with children in order and returns the first match, so if a layout has
     * two ActionBarViews only the earlier one is set up.
     */
    private static ActionBarView findActionBar(View view) {
        if (view instanceof ActionBarView) {
            return (ActionBarView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ActionBarView found = findActionBar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * 打开应用内路由，如 happy_bike.evverix.com://webview?type=标题&amp;url=地址。
     */
    public void startActivity(String route) {
        // The route is resolved by whichever activity declares its scheme and host. If none does,
        // startActivity throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(route)));
    }
}
