/*
 * Lists the user's coupons fetched with type "1" from Coupon.couponList as a paged list on
 * BaseRecyclerListFragment. Each page request is signed and sent from sendRequest, and the base
 * class's MyCallback takes the reply. convert then fills an item_discount row with the expiry time
 * and amount, with no used or expired stamp. When nothing comes back the base shows the
 * preferential_none image and a "you don't have any coupons yet" message.
 */
package com.evverix.Bicycle_Client.fragment;

import android.support.annotation.DrawableRes;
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

public class MyUnpayCouponFragment extends BaseRecyclerListFragment<CouponData> {

    @Override
    protected void sendRequest(int page_index, int pageSize, boolean loadMore) {
        // SPUtil supplies the stored user id and token, falling back to 0 and an empty string.
        int user_id = (int)SPUtil.get(mContext, "user_id", 0);
        String token = (String)SPUtil.get(mContext, "token", "");

        HashMap<String, String> params = new HashMap<>();
        params.put("service", "Coupon.couponList");
        params.put("type", "1");
        params.put("currentpage", page_index+"");
        params.put("pagesize", pageSize+"");
        params.put("user_id", String.valueOf(user_id));
        params.put("token", token);
        // The sign must be the last entry put, so that it is built from the complete set of
        // request parameters.
        params.put("sign", SignGenerate.generate(params));

        RetrofitUtil.getService()
                .getCoupon(params)
                .enqueue(new MyCallback(loadMore));
    }

    @Override
    protected void convert(BaseAdapterHelper helper, CouponData couponData) {
        // The expiry value is taken as whole seconds and formatted by getTime.
        helper.setText(R.id.tv_validity_time, getTime(Integer.valueOf(couponData.getOver_timestamp())));
        // Coupon type 0 shows the deduction with a leading yuan sign, e.g. 5 shows "￥5"; every
        // other type shows the discount value as given.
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
    void onItemClickObj(View view, int positin, CouponData couponData) {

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
     * Multiplying seconds by 1000 is done in long arithmetic, e.g. 120 gives 120000 ms after the
     * epoch, formatted in the default time zone.
     */
    public static String getTime(long time) {
        SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(1000*time));
    }

    @Override
    protected boolean showFailedView() {
        return true;
    }

    @DrawableRes
    @Override
    protected int getFailedImgId() {
        return R.mipmap.preferential_none;
    }

    @Override
    protected String getFailedText() {
        return "您还没优惠券哦~";
    }

}
