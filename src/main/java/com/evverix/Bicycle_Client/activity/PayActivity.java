/*
 * Shows the result of a finished payment. On creation it requests Order.payResult for the order id
 * kept in SPUtil, then fills in the amount paid, the ride duration and the remaining balance. A
 * progress dialog covers the request and is hidden on every outcome. The detail link opens
 * ScheduleDetailsActivity for the returned order once data has arrived, and the back view closes
 * the screen.
 */
package com.evverix.Bicycle_Client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.entity.OrderDetailResult;
import com.evverix.Bicycle_Client.entity.Result;
import com.evverix.Bicycle_Client.retrofit.RetrofitUtil;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.evverix.Bicycle_Client.utils.SignGenerate;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class PayActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.sum_cost)
    TextView sum_cost;
    @Bind(R.id.remain)
    TextView remain;
    @Bind(R.id.tv_ride_time)
    TextView tv_ride_time;
    @Bind(R.id.tv_detail)
    TextView tv_detail;
    @Bind(R.id.iv_back)
    LinearLayout iv_back;

    OrderDetailResult orderDetailResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        initActionBar("支付成功", true, "", this);
        // Views are bound before initListener, which sets listeners on tv_detail and iv_back and
        // would fail on unbound fields.
        ButterKnife.bind(this);
        initListener();
        initData();

    }

    private void initData() {
        showDialog();
        HashMap<String, String> body = new HashMap<>();
        int user_id = (Integer) SPUtil.get(mContext, "user_id", 0);
        String token = (String) SPUtil.get(mContext, "token", "");
        body.put("service", "Order.payResult");
        // The order id is read with a default of 0 and concatenated into a string, so a missing id
        // is sent as 0.
        body.put("id", "" + SPUtil.get(mContext, "orderId", 0));
        body.put("user_id", String.valueOf(user_id));
        body.put("token", token);
        // The sign covers only the entries put before it, so new fields belong above this line.
        body.put("sign", SignGenerate.generate(body));
        RetrofitUtil.getService().calResult(body).enqueue(new Callback<Result<OrderDetailResult>>() {
            @Override
            public void onResponse(Response<Result<OrderDetailResult>> response, Retrofit retrofit) {
                hideDialog();
                Result<OrderDetailResult> result = response.body();
                if (result == null) {
                    showToast(response.code());
                    return;
                }
                if (result.getRet() == 200) {
                    Log.e("happy bike", "获取订单数据");
                    orderDetailResult = result.getData();
                    sum_cost.setText("已支付费用" + orderDetailResult.getSum_cost() + "元");
                    // Treats the timestamp as seconds and splits it into hours and leftover
                    // minutes. For an integer value of 3725, 3725 / 3600 = 1 and 3725 / 60 = 62,
                    // 62 % 60 = 2, giving 1小时2分钟; leftover seconds are dropped.
                    tv_ride_time.setText(orderDetailResult.getRiding_timestamp() / (60 * 60) + "小时" + orderDetailResult.getRiding_timestamp() / 60 % 60 + "分钟");
                    remain.setText(orderDetailResult.getRemain() + "元");
                } else {
                    hideDialog();
                    showToast(result.getRet());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Failure dismisses the dialog and shows the error; fields stay unfilled.
                hideDialog();
                showErrToast(t);
            }
        });
    }

    private void initListener() {
        tv_detail.setOnClickListener(this);
        iv_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_detail) {
            // orderDetailResult is set only after a successful response; tapping details earlier
            // does nothing.
            if (orderDetailResult == null) {
                return;
            }
            Intent intent = new Intent(mContext, ScheduleDetailsActivity.class);
            Bundle bundle = new Bundle();
            // The id is passed as a String under orderId, so the details screen must read it with
            // getString.
            bundle.putString("orderId", String.valueOf(orderDetailResult.getId()));
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (view.getId() == R.id.iv_back) {
            finish();
        }
    }
}
