/*
 * Hosts the trip-list fragment in content_view and closes when the action bar's back control is
 * tapped.
 */
package com.evverix.Bicycle_Client.activity;

import android.os.Bundle;
import android.view.View;

import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.fragment.MyRouteFragment;

/**
 * Hosts a single MyRouteFragment (the user's trips) under the shared action bar with a back
 * control.
 */
public class MyRouteActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_route);
        initActionBar("我的行程", true, "", this);
        // commitAllowingStateLoss does not throw if the activity's state was already saved. In
        // exchange, this add may be lost on restore.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content_view, new MyRouteFragment()).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
