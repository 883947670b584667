/*
 * Shows the user's ride history from the Order.getOrderList service as a paged list built on
 * BaseRecyclerListFragment. sendRequest signs and sends one page request whose reply goes to the
 * base class's MyCallback. After that, convert fills each item_route row with open-lock time,
 * cost, riding time and bike number. Tapping a row opens ScheduleDetailsActivity for that order,
 * and an empty result shows the trip_none image with a "you have no trips yet" message.
 */
package com.evverix.Bicycle_Client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.View;

import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.activity.ScheduleDetailsActivity;
import com.evverix.Bicycle_Client.adapter.BaseAdapterHelper;
import com.evverix.Bicycle_Client.entity.MyRouteData;
import com.evverix.Bicycle_Client.retrofit.RetrofitUtil;
import com.evverix.Bicycle_Client.utils.DateUtil;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.evverix.Bicycle_Client.utils.SignGenerate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MyRouteFragment extends BaseRecyclerListFragment<MyRouteData> {

    @Override
    protected void sendRequest(int page_index, int pageSize, boolean loadMore) {
        // User id and token come from SPUtil, with 0 and an empty string as the fallbacks passed
        // in.
        int user_id = (int)SPUtil.get(mContext, "user_id", 0);
        String token = (String) SPUtil.get(mContext, "token", "");

        HashMap<String, String> params = new HashMap<>();
        params.put("service", "Order.getOrderList");
        params.put("currentpage", page_index+"");
        params.put("pagesize", pageSize+"");
        params.put("user_id", String.valueOf(user_id));
        params.put("token", token);
        // The sign is added last so that every other parameter is already in the map it is
        // generated from.
        params.put("sign", SignGenerate.generate(params));

        RetrofitUtil.getService()
                .getMyRoute(params)
                .enqueue(new MyCallback(loadMore));
    }

    @Override
    protected boolean needLoadMore() {
        return true;
    }

    @Override
    protected boolean needItemDecoration() {
        return true;
    }

    @Override
    protected int getItemLayoutid() {
        return R.layout.item_route;
    }

    @Override
    void onFaildViewClick(View view) {

    }

    @Override
    void onFaildRefreshClick(View view) {

    }

    @Override
    protected void convert(BaseAdapterHelper helper, MyRouteData route) {
        // The open-lock timestamp is boxed as an Integer and handed to getTime as seconds since
        // the epoch.
        helper.setText(R.id.tv_time, getTime(Integer.valueOf(route.getOpenlock_timestamp())));
        // The unit is appended as text, e.g. a sum cost of 2 shows "2元".
        helper.setText(R.id.tv_cycing_cost_money, route.getSum_cost()+ "元");
        // The riding timestamp goes through DateUtil.c2hm, and that text fills the riding-time
        // field.
        helper.setText(R.id.tv_cycing_cost_time, DateUtil.c2hm(Integer.valueOf(route.getRiding_timestamp())));
        // The bike number is shown in the field whose id names an order number.
        helper.setText(R.id.tv_order_num, route.getBike_no());
    }

    @Override
    protected int getDividHeight() {
        return 5;
    }

    @Override
    void onItemClickObj(View view, int positin, MyRouteData myRouteData) {
        // The order id is passed as a string extra under "orderId", so ScheduleDetailsActivity
        // must read it with that key and as a String.
        Intent intent = new Intent(mContext, ScheduleDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderId",String.valueOf(myRouteData.getId()));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Seconds are multiplied by 1000 in long arithmetic, e.g. 90 gives a Date 90000 ms after the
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
        return R.mipmap.trip_none;
    }

    @Override
    protected String getFailedText() {
        return "您还没行程哦~";
    }

}
