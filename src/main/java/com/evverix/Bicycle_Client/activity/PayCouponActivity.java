/*
 * Hosts a PayCouponFragment in the content_view container under an action bar titled 优惠券. Instead
 * of checking savedInstanceState, it asks the fragment manager whether content_view already holds
 * a fragment and adds a new one only when the container is empty.
 */
package com.evverix.Bicycle_Client.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.fragment.PayCouponFragment;

public class PayCouponActivity extends BaseActivity implements View.OnClickListener {
    FrameLayout contentView;//内容区
    Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_coupon);
        initActionBar("优惠券", true, "", this);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        contentView = (FrameLayout) findViewById(R.id.content_view);
        // After recreation the restored fragment stays.
        if (getSupportFragmentManager().findFragmentById(R.id.content_view) == null) {
            setFragment(new PayCouponFragment());
        }

    }

    /**
     * Uses add with commitAllowingStateLoss, so a second call would layer another fragment over
     * the first, and a commit made after state saving may be lost.
     */
    protected final void setFragment(@Nullable Fragment fragment) {
        this.fragment = fragment;
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.content_view, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {

    }
}
