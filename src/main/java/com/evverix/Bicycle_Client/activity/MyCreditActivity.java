/*
 * Hosts a single MyCreditFragment in the content_view container under an action bar titled 我的信用,
 * and closes itself when the iv_back view is clicked. The fragment is added only on a fresh start.
 * After recreation, the fragment manager restores the one already attached, so adding another
 * would stack a duplicate.
 */
package com.evverix.Bicycle_Client.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.fragment.MyCreditFragment;

public class MyCreditActivity extends BaseActivity implements View.OnClickListener {
    FrameLayout  contentView;//内容区

    Fragment fragment;
    TextView tv_sum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_credit);

        initActionBar("我的信用", true, "", this);
        contentView = (FrameLayout) findViewById(R.id.content_view);
        if (savedInstanceState == null) {
            setFragment(new MyCreditFragment());
        }
    }
    /**
     * Adds rather than replaces, so each call stacks another fragment in content_view.
     * commitAllowingStateLoss lets the commit run even after state has been saved, and in that
     * case the change may not survive recreation.
     */
    protected final void setFragment(@Nullable Fragment fragment) {
        this.fragment = fragment;
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.content_view, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }

    }
}
