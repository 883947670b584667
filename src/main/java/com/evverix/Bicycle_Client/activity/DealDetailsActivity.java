/*
 * Hosts a transaction-detail fragment in the content_view container under an action bar whose back
 * button closes the screen. The fragment is added only on first creation.
 */
package com.evverix.Bicycle_Client.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.fragment.TranDetailFragment;

/*
* 交易明细
* */
public class DealDetailsActivity extends BaseActivity implements View.OnClickListener {

  FrameLayout contentView;

  /**
   * Holds the fragment most recently passed to setFragment.
   */
  Fragment fragment;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_deal_details);
    initActionBar("交易明细", true, "", this);
    // Added on first creation only; after recreation the restored fragment stays.
    if (savedInstanceState == null) {
      setFragment(new TranDetailFragment());
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_back:
        finish();
        break;
    }
  }

  /**
   * This uses add rather than replace, so every call puts one more fragment into content_view.
   * commitAllowingStateLoss commits even after the state has been saved, but such a change can be
   * lost when the activity is restored.
   */
  protected final void setFragment(@Nullable Fragment fragment) {
    this.fragment = fragment;
    getSupportFragmentManager().beginTransaction().add(R.id.content_view, this.fragment)
        .commitAllowingStateLoss();
  }
}
