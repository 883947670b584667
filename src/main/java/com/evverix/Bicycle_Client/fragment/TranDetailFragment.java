/*
 * Lists the user's transactions from the TranDetail.tranDetail service as a paged list on
 * BaseRecyclerListFragment. sendRequest signs and sends each page request to the base class's
 * MyCallback. convert then turns every record into an item_deal_detail row by mapping its numeric
 * transaction type and payment method to labels through two fixed arrays. It also formats the
 * amount and the transaction time. Rows use a divider height of 0, and taps do nothing.
 */
package com.evverix.Bicycle_Client.fragment;

import android.view.View;

import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.adapter.BaseAdapterHelper;
import com.evverix.Bicycle_Client.entity.TranDetailResult;
import com.evverix.Bicycle_Client.retrofit.RetrofitUtil;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.evverix.Bicycle_Client.utils.SignGenerate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class TranDetailFragment extends BaseRecyclerListFragment<TranDetailResult> {

    /**
     * Indexed by tran_type: 0 deposit top-up, 1 wallet top-up, 2 deposit withdrawal, 3 riding
     * cost; any other value throws ArrayIndexOutOfBoundsException in convert.
     */
    private final static String[] COST_TYPE = {"押金充值","钱包充值","押金提现", "骑行消费"};
    /**
     * Indexed by payment: 0 balance, 1 WeChat Pay, 2 Alipay; values outside 0 to 2 throw
     * ArrayIndexOutOfBoundsException.
     */
    private final static String[] COST_ORIG = {"余额支付","微信支付", "支付宝支付"};

    @Override
    protected void sendRequest(int page_index, int pageSize, boolean loadMore) {
        // SPUtil returns the stored user id and token, or the fallbacks 0 and an empty string.
        int user_id = (int)SPUtil.get(mContext, "user_id", 0);
        String token = (String)SPUtil.get(mContext, "token", "");

        HashMap<String, String> params = new HashMap<>();
        params.put("service", "TranDetail.tranDetail");
        params.put("currentpage", page_index+"");
        params.put("pagesize", pageSize+"");
        params.put("user_id", String.valueOf(user_id));
        params.put("token", token);
        // The sign is generated once all other parameters are present, so it covers the whole
        // request.
        params.put("sign", SignGenerate.generate(params));

        RetrofitUtil.getService()
                .getTranDetail(params)
                .enqueue(new MyCallback(loadMore));
    }

    @Override
    protected void convert(BaseAdapterHelper helper, TranDetailResult tranDetailResult) {
        // A record with tran_type 3 shows the riding-cost label.
        helper.setText(R.id.tv_cost_type, COST_TYPE[tranDetailResult.getTran_type()]);
        // The amount is shown as plain text with no currency unit added.
        helper.setText(R.id.tv_cost_money, tranDetailResult.getTotal_amount()+"");
        // The transaction time is treated as seconds since the epoch and formatted by getTime.
        helper.setText(R.id.tv_cost_time, getTime(Integer.valueOf(tranDetailResult.getTran_timestamp())));
        // A record with payment 1 shows the WeChat Pay label.
        helper.setText(R.id.tv_cost_orig, COST_ORIG[tranDetailResult.getPayment()]);
    }

    @Override
    protected boolean needLoadMore() {
        return true;
    }

    @Override
    void onItemClickObj(View view, int positin,  TranDetailResult tranDetailResult) {

    }

    @Override
    protected boolean needItemDecoration() {
        return true;
    }

    @Override
    protected int getItemLayoutid() {
        return R.layout.item_deal_detail;
    }

    @Override
    void onFaildViewClick(View view) {

    }

    @Override
    void onFaildRefreshClick(View view) {

    }

    @Override
    protected int getDividHeight() {
        // A height of 0 is passed to the base class for the divider, which differs from the other
        // lists that use 5.
        return 0;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * The multiply by 1000 is done in long arithmetic, e.g. 45 seconds gives 45000 ms after the
     * epoch, formatted in the default time zone.
     */
    public static String getTime(long time) {
        SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(1000*time));
    }
}
