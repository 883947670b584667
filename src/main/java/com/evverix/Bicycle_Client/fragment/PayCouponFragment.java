/*
 * Lets the user pick one coupon, fetched with type "1" from Coupon.couponList, and hands its id
 * back to the activity that opened this screen. The base list class drives paging through
 * sendRequest and MyCallback, and it renders each item_discount row through convert. A tap on a
 * row sets the activity result and finishes the host activity, so choosing a coupon ends the
 * screen.
 */
package com.evverix.Bicycle_Client.fragment;

import android.content.Intent;
import android.view.View;

import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.adapter.BaseAdapterHelper;
import com.evverix.Bicycle_Client.entity.CouponData;
import com.evverix.Bicycle_Client.retrofit.RetrofitUtil;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.evverix.Bicycle_Client.utils.SignGenerate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class PayCouponFragment extends BaseRecyclerListFragment<CouponData> {

    @Override
    protected void sendRequest(int page_index, int pageSize, boolean loadMore) {
        // User id and token are read through SPUtil, with 0 and an empty string as the passed-in
        // fallbacks.
        int user_id = (int)SPUtil.get(mContext, "user_id", 0);
        String token = (String)SPUtil.get(mContext, "token", "");

        HashMap<String, String> params = new HashMap<>();
        params.put("service", "Coupon.couponList");
        params.put("type", "1");
        params.put("currentpage", page_index+"");
        params.put("pagesize", pageSize+"");
        params.put("user_id", String.valueOf(user_id));
        params.put("token", token);
        // Signing happens after all other parameters are in the map, so the sign reflects the full
        // request.
        params.put("sign", SignGenerate.generate(params));

        RetrofitUtil.getService()
                .getCoupon(params)
                .enqueue(new MyCallback(loadMore));
    }

    @Override
    protected void convert(BaseAdapterHelper helper, CouponData couponData) {
        helper.setText(R.id.tv_validity_time, getTime(Integer.valueOf(couponData.getOver_timestamp())));
        // Type 0 shows the deduction behind the yuan sign, e.g. 2 shows "￥2"; other types show the
        // discount value as is.
        if (couponData.getCoupon_type() == 0){
            helper.setText(R.id.tv_discount_type, "￥" + couponData.getDeduction());
        }else {
            helper.setText(R.id.tv_discount_type, couponData.getDiscount());
        }
    }

    @Override
    protected boolean needLoadMore() {
        return true;
    }

    @Override
    void onItemClickObj(View view, int positin,  CouponData couponData) {
        // The chosen coupon's id travels back under the "id" extra with result code 0, so the
        // caller must check for that code and read that key.
        Intent mIntent = new Intent();
        mIntent.putExtra("id", couponData.getId());
        // getActivity() is used without a null check, so this relies on the fragment still being
        // attached when the row is tapped.
        getActivity().setResult(0, mIntent);
        getActivity().finish();
    }

    @Override
    protected boolean needItemDecoration() {
        return true;
    }

    @Override
    protected int getItemLayoutid() {
        return R.layout.item_discount;
    }

    @Override
    void onFaildViewClick(View view) {

    }

    @Override
    void onFaildRefreshClick(View view) {

    }

    @Override
    protected int getDividHeight() {
        return 5;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Seconds are turned into milliseconds by a long multiply, e.g. 30 becomes 30000 ms after the
     * epoch, formatted in the default time zone.
     */
    public static String getTime(long time) {
        SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(1000*time));
    }
}
