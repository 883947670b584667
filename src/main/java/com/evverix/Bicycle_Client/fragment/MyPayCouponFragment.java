/*
 * Lists the user's coupons fetched with type "2" from the Coupon.couponList service, one page at a
 * time, inside the shared recycler list of BaseRecyclerListFragment. The base class calls
 * sendRequest with a page index and size, and the reply goes to its MyCallback. It then calls
 * convert once per coupon to fill an item_discount_use row with expiry time, amount and a status
 * stamp. An empty list shows the preferential_none image with a "you haven't used any coupons yet"
 * message.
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

public class MyPayCouponFragment extends BaseRecyclerListFragment<CouponData> {

    @Override
    protected void sendRequest(int page_index, int pageSize, boolean loadMore) {
        // User id and token are read through SPUtil; 0 and an empty string are the fallback values
        // passed in.
        int user_id = (int)SPUtil.get(mContext, "user_id", 0);
        String token = (String)SPUtil.get(mContext, "token", "");

        HashMap<String, String> params = new HashMap<>();
        params.put("service", "Coupon.couponList");
        params.put("type", "2");
        params.put("currentpage", page_index+"");
        params.put("pagesize", pageSize+"");
        params.put("user_id", String.valueOf(user_id));
        params.put("token", token);
        // The sign is generated only after every other parameter is in the map, so its input
        // covers all of them.
        params.put("sign", SignGenerate.generate(params));

        // The loadMore flag travels into the base class's MyCallback, which handles the reply off
        // this call.
        RetrofitUtil.getService()
                .getCoupon(params)
                .enqueue(new MyCallback(loadMore));
    }

    @Override
    protected void convert(BaseAdapterHelper helper, CouponData couponData) {
        // The expiry timestamp is boxed through Integer.valueOf and widened to the long seconds
        // value getTime expects.
        helper.setText(R.id.tv_validity_time, getTime(Integer.valueOf(couponData.getOver_timestamp())));
        // Type 0 shows a fixed deduction behind the yuan sign, e.g. a deduction of 3 shows "￥3";
        // any other type shows the discount value unchanged.
        if (couponData.getCoupon_type() == 0){
            helper.setText(R.id.tv_discount_type, "￥" + couponData.getDeduction());
        }else {
            helper.setText(R.id.tv_discount_type, couponData.getDiscount());
        }

        // Status 1 stamps the row as used and status 2 as expired; any other status sets no image
        // here.
        if (couponData.getStatus() == 1){
            helper.setImageResource(R.id.img_has_use, R.mipmap.preferential_has_use);
        }else if (couponData.getStatus() == 2){
            helper.setImageResource(R.id.img_has_use, R.mipmap.preferential_has_overdue);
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
        return R.layout.item_discount_use;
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
     * Treats time as whole seconds since the epoch and multiplies by 1000 in long arithmetic, so
     * 60 becomes a Date 60000 ms after the epoch, formatted in the device's default time zone.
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
        return "您还没使用优惠券哦~";
    }

}
