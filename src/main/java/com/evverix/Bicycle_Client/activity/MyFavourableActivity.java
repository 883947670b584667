/*
 * Shows the user's coupons in a two-page ViewPager, with unused coupons on page 0 and used ones on
 * page 1, and two tab labels kept in step with the pager. Tab clicks move the pager, and the
 * page-change listener recolors the labels, so the activated state and text color follow whichever
 * page is showing. The add button opens CouponActivity, and a RESULT_OK return refreshes the
 * unused-coupon fragment. onCreate binds views before the init methods because each of them
 * dereferences the bound fields.
 */
package com.evverix.Bicycle_Client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.fragment.MyPayCouponFragment;
import com.evverix.Bicycle_Client.fragment.MyUnpayCouponFragment;

import java.util.ArrayList;
import java.util.List;

public class MyFavourableActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.ll_add)
    LinearLayout llAdd;
    @Bind(R.id.ll_person)
    LinearLayout llBack;
    @Bind(R.id.tv_un_use)
    TextView tvUnUse;
    @Bind(R.id.tv_used)
    TextView tvUsed;
    @Bind(R.id.viewPager)
    ViewPager viewPager;

    private String[] pagertitleArr;
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favourable);
        ButterKnife.bind(this);
        initView();
        // initData must run before initViewPager because the adapter's getCount and getItem read
        // fragmentList, and an empty list at that point would give the pager no pages.
        initData();
        initListener();
        initViewPager();
    }

    private void initListener() {
        llAdd.setOnClickListener(this);
        tvUsed.setOnClickListener(this);
        tvUnUse.setOnClickListener(this);
        llBack.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new OnPageChangeListener());
    }

    /**
     * Starts with the unused tab activated and black, matching page 0, which the pager opens on.
     */
    private void initView() {
        tvUnUse.setActivated(true);
        int color = this.getResources().getColor(R.color.color_black);
        tvUnUse.setTextColor(color);
    }

    private void initData() {
        //加载Fragment
        fragmentList.add(new MyUnpayCouponFragment());
        fragmentList.add(new MyPayCouponFragment());
    }

    private void initViewPager() {
        viewPager.setAdapter(new FavourablePagerAdapter(getSupportFragmentManager()));
        // A limit of 2 covers both pages, so neither fragment is torn down while the other is
        // shown.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_person:
                finish();
                break;
            case R.id.tv_un_use:
                // Selecting a different page also fires onPageSelected, which sets the text
                // colors; the activated toggling here only repeats what that listener does.
                viewPager.setCurrentItem(0);
                if (!tvUnUse.isActivated()) {
                    tvUnUse.setActivated(true);
                    tvUsed.setActivated(false);
                }

                break;
            case R.id.tv_used:
                viewPager.setCurrentItem(1);
                if (!tvUsed.isActivated()) {
                    tvUsed.setActivated(true);
                    tvUnUse.setActivated(false);
                }
                break;

            case R.id.ll_add:
                Intent intent = new Intent(mContext, CouponActivity.class);
                // Request code 0 is not checked on return, because onActivityResult acts on any
                // RESULT_OK.
                startActivityForResult(intent, 0);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a redeemed code adds a coupon to the unused page
        if (resultCode == RESULT_OK) ((MyUnpayCouponFragment) fragmentList.get(0)).onRefresh();
    }

    /**
     * Serves the prebuilt fragments by index, so positions 0 and 1 map to the unused and used
     * lists in the order initData added them.
     */
    class FavourablePagerAdapter extends FragmentPagerAdapter {

        public FavourablePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }


        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pagertitleArr[position];
        }
    }

    private final class OnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * The selected page's label turns black and the other turns white, and exactly one label
         * stays activated. Position 1, or any other non-zero value, activates the used tab.
         */
        @Override
        public void onPageSelected(int position) {
            int white = getResources().getColor(R.color.text_color_white);
            int black = getResources().getColor(R.color.color_black);
            tvUnUse.setTextColor(position == 0 ? black : white);
            tvUsed.setTextColor(position == 1 ? black : white);

            if (position == 0) {
                tvUnUse.setActivated(true);
                tvUsed.setActivated(false);
            } else {
                tvUnUse.setActivated(false);
                tvUsed.setActivated(true);
            }
        }

        /**
         * The scroll callbacks are required by the interface and do nothing here.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
