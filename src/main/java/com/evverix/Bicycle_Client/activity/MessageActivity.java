/*
 * Hosts a MessageFragment in the content_view container under an action bar titled with the
 * messages heading. The fragment is added only on first creation, and the iv_back click finishes
 * the activity.
 */
package com.evverix.Bicycle_Client.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.fragment.MessageFragment;

public class MessageActivity extends BaseActivity implements View.OnClickListener{

    Fragment fragment;
    FrameLayout contentView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        initActionBar("我的消息", true, "", this);
        contentView = (FrameLayout) findViewById(R.id.content_view);

        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            setFragment(new MessageFragment());
        }
    }
    /**
     * Adds rather than replaces, so each call stacks another fragment in content_view. The commit
     * is allowed even after state is saved, at the risk of losing it.
     */
    protected final void setFragment(@Nullable Fragment fragment) {
        this.fragment = fragment;
        getSupportFragmentManager().beginTransaction().add(R.id.content_view, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // Clicks arrive through the listener passed to initActionBar, and only iv_back is handled.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
