/*
 * Shows the fare for the order whose id is kept in SPUtil storage and lets the user pay for it.
 * When the screen is created, it sends an Order.payCal request with coupon id -1, then fills the
 * cost, coupon, ride-time and balance views from the reply. Tapping the coupon count opens a
 * coupon picker for a result. A returned id runs payCal again with that coupon, which replaces the
 * shown values. Tapping pay sends Order.pay for the same order, and a reply whose rs is 1 closes
 * this screen and opens the pay screen. Each request reads user_id and token from SPUtil and is
 * signed after all its other keys are in place.
 */
package com.evverix.Bicycle_Client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.entity.OrderDetailResult;
import com.evverix.Bicycle_Client.entity.Result;
import com.evverix.Bicycle_Client.entity.Rs;
import com.evverix.Bicycle_Client.retrofit.RetrofitUtil;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.evverix.Bicycle_Client.utils.SignGenerate;

import java.util.HashMap;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 骑行消费
 */
public class CyclingConsumptionActivity extends BaseActivity implements View.OnClickListener {

  @Bind(R.id.sum_cost) TextView sum_cost;
  @Bind(R.id.cost) TextView cost;
  @Bind(R.id.coupon_cost) TextView coupon_cost;
  @Bind(R.id.tv_ride_time) TextView tv_ride_time;
  @Bind(R.id.tv_remain) TextView tv_remain;
  @Bind(R.id.tv_coupon_num) TextView tv_coupon_num;
  @Bind(R.id.tv_pay) TextView tv_pay;
  @Bind(R.id.tv_detail) TextView tv_detail;

  /**
   * Stays null until a payCal reply with ret 200 arrives. The detail click checks it before use.
   */
  OrderDetailResult orderDetailResult;
  /**
   * Number of usable coupons from the last successful payCal reply. Until then it is 0, which
   * blocks the coupon picker.
   */
  int couponNum = 0;

  /**
   * ButterKnife.bind has to come before initData and initListener, because both of them touch the
   * bound text views.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cycling_consumption);
    initActionBar("支付", true, "", this);
    ButterKnife.bind(this);
    initData(-1);
    initListener();
  }

  /**
   * The coupon id goes to the server as text, so the -1 from onCreate is sent as "-1". The loading
   * dialog shown here is hidden in every callback branch.
   */
  private void initData(int couponId) {
    showDialog();
    HashMap<String, String> maps = new HashMap<>();
    int user_id = (int) SPUtil.get(mContext, "user_id", 0);
    String token = (String) SPUtil.get(mContext, "token", "");
    maps.put("service", "Order.payCal");
    // The order id is read as stored, with 0 when none is present, and turned into a string by
    // concatenation.
    maps.put("id", SPUtil.get(mContext, "orderId", 0) + "");
    maps.put("coupon_id", couponId + "");
    maps.put("user_id", String.valueOf(user_id));
    maps.put("token", token);
    // The sign is computed over the map after the other five entries are put, so it covers them.
    // Adding a key after this line would leave that key out of the signature.
    maps.put("sign", SignGenerate.generate(maps));
    Call<Result<OrderDetailResult>> call = RetrofitUtil.getService().calPay(maps);
    call.enqueue(new Callback<Result<OrderDetailResult>>() {
      @Override public void onResponse(Response<Result<OrderDetailResult>> response, Retrofit retrofit) {
        hideDialog();
        Result<OrderDetailResult> orderDetailResultResult = response.body();
        // When the body is null, the HTTP status code is shown instead of data, and the views keep
        // their previous values.
        if (orderDetailResultResult == null) {
          showToast(response.code());
          return;
        }
        if (orderDetailResultResult.getRet() == 200) {
          Log.e("happy bike", "获取订单数据");
          orderDetailResult = orderDetailResultResult.getData();
          sum_cost.setText(orderDetailResult.getSum_cost() + "");
          cost.setText("总费用" + orderDetailResult.getRiding_cost() + "元");
          coupon_cost.setText("优惠" + orderDetailResult.getCoupon_cost() + "元");
          // For an integer count of 5430 seconds, 5430/3600 gives 1 hour and 5430%3600/60 gives
          // 1830/60 = 30 minutes. Leftover seconds are dropped.
          tv_ride_time.setText((orderDetailResult.getRiding_timestamp() / 3600) + "小时" + (orderDetailResult
              .getRiding_timestamp() % 3600 / 60) + "分钟");
          tv_coupon_num.setText(orderDetailResult.getCoupon_num() + "张");
          // Saved so that the coupon click can check availability without asking the server again.
          couponNum = orderDetailResult.getCoupon_num();
          tv_remain.setText(orderDetailResult.getRemain() + "元");
        } else {
          hideDialog();
          // Any ret other than 200 is shown as a toast, and the previously displayed values stay
          // as they were.
          showToast(orderDetailResultResult.getRet());
        }
      }

      @Override public void onFailure(Throwable t) {
        hideDialog();
        showErrToast(t);
      }
    });
  }

  private void initListener() {
    tv_pay.setOnClickListener(this);
    tv_coupon_num.setOnClickListener(this);
    tv_detail.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_back:
        finish();
        break;
      case R.id.tv_pay:
        showDialog();
        HashMap<String, String> maps = new HashMap<>();
        int user_id = (int) SPUtil.get(mContext, "user_id", 0);
        String token = (String) SPUtil.get(mContext, "token", "");
        // The pay request carries no coupon_id; it sends only the order id, user, token and sign.
        maps.put("service", "Order.pay");
        maps.put("id", SPUtil.get(mContext, "orderId", 0) + "");
        maps.put("user_id", String.valueOf(user_id));
        maps.put("token", token);
        maps.put("sign", SignGenerate.generate(maps));
        Call<Result<Rs>> call = RetrofitUtil.getService().pay(maps);
        call.enqueue(new Callback<Result<Rs>>() {
          @Override public void onResponse(Response<Result<Rs>> response, Retrofit retrofit) {
            hideDialog();
            Result<Rs> rsResult = response.body();
            if (rsResult == null) {
              showToast(response.code());
              return;
            }
            if (rsResult.getRet() == 200) {
              Log.e("happy bike", "订单支付");
              Rs rs = rsResult.getData();
              // Only rs equal to 1 leaves this screen. Any other value closes the dialog and keeps
              // the user here with no message.
              if (rs.getRs() == 1) {
                finish();
                Intent intent = new Intent(CyclingConsumptionActivity.this, PayActivity.class);
                startActivity(intent);
              }
            } else {
              hideDialog();
              showToast(rsResult.getRet());
            }
          }

          @Override public void onFailure(Throwable t) {
            hideDialog();
            showErrToast(t);
          }
        });

        break;
      case R.id.tv_coupon_num://选取优惠券
        // couponNum comes from the last payCal reply, so this works only after that reply has
        // arrived.
        if (couponNum > 0) {
          Intent intent = new Intent(CyclingConsumptionActivity.this, PayCouponActivity.class);
          // Request code 0. onActivityResult checks the result code, not this request code.
          startActivityForResult(intent, 0);
        } else {
          showToast("您暂时没有可用优惠券");
        }
        break;
      case R.id.tv_detail:
        // orderDetailResult is set only after a successful payCal response; until then this click
        // does nothing.
        if (orderDetailResult == null) {
          return;
        }
        Intent intent = new Intent(mContext, ScheduleDetailsActivity.class);
        Bundle bundle = new Bundle();
        // The detail screen gets the id from the payCal reply, not the one held in SPUtil.
        bundle.putString("orderId", orderDetailResult.getId() + "");
        intent.putExtras(bundle);
        startActivity(intent);
        break;

    }
  }

  /**
   * The picker's data and a result code of 0 are needed. A missing id extra reads as 0, and that
   * value is then sent as the coupon id in a fresh payCal request.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (resultCode) {
      case 0:
        if (data != null) {
          int id = data.getIntExtra("id", 0);
          initData(id);
        }
        break;

      default:
        break;

    }
  }
}
