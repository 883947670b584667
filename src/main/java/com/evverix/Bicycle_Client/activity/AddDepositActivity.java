/*
 * Screen for paying the deposit. On open it asks the server for a remain amount and shows it, and
 * the pay button starts either an Alipay or a WeChat payment, depending on which radio button is
 * checked. Each request is a map of service name, user id and token read from SPUtil, plus a sign
 * computed over those entries, and is sent through RetrofitUtil. For Alipay, the server returns an
 * order string that PayTask handles on a worker thread; its result map comes back to mHandler on
 * the main thread and, on success, opens AlipayedActivity with the trade number. For WeChat, the
 * server's fields are copied into a PayReq and sent through api.
 */
package com.evverix.Bicycle_Client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.entity.AlipayInfo;
import com.evverix.Bicycle_Client.entity.DepositAmountResult;
import com.evverix.Bicycle_Client.entity.PayResult;
import com.evverix.Bicycle_Client.entity.Result;
import com.evverix.Bicycle_Client.entity.WechatpayInfo;
import com.evverix.Bicycle_Client.retrofit.RetrofitUtil;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.evverix.Bicycle_Client.utils.SignGenerate;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import retrofit.Response;
import retrofit.Retrofit;

public class AddDepositActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Value put in msg.what for Alipay result messages.
     */
    public static final int SDK_PAY_FLAG = 1;

    private IWXAPI api;
    /**
     * Built with the main thread's looper as the activity is created, so handleMessage runs on the
     * main thread even though the payV2 result is posted from the pay thread; that is what lets it
     * start an activity or show a toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // PayResult wraps the map from payV2 and exposes its status, result and memo.
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (resultStatus.equals("9000")) {
                // On success the result is a JSON string whose alipay_trade_app_pay_response
                // object carries out_trade_no, and that value is passed to AlipayedActivity as the
                // outTradeNo extra.
                String resultInfo = payResult.getResult();
                JSONObject jsonObject = JSON.parseObject(resultInfo);
                JSONObject response = jsonObject.getJSONObject("alipay_trade_app_pay_response");
                String outTradeNo = response.getString("out_trade_no");
                Intent intent = new Intent(mContext, AlipayedActivity.class);
                intent.putExtra("outTradeNo", outTradeNo);
                startActivity(intent);
            } else {
                // Any other status shows the memo text from the payment result instead.
                showToast(payResult.getMemo());
            }
        }
    };
    @Bind(R.id.ll_person)
    LinearLayout llBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.img_process)
    ImageView imgProcess;
    @Bind(R.id.tv_deposit)
    TextView tvDeposit;
    @Bind(R.id.tv_deposit_return)
    TextView tvDepositReturn;
    @Bind(R.id.tv_deposit_money)
    TextView tvDepositMoney;
    @Bind(R.id.radio_wechat)
    RadioButton radioWechat;
    @Bind(R.id.radio_alipay)
    RadioButton radioAlipay;
    @Bind(R.id.radio_group)
    RadioGroup radioGroup;
    @Bind(R.id.tv_add_money)
    TextView tvAddMoney;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, because bind looks the views up in
        // this layout; the init steps rely on the bound fields, and getDepositAmount runs last to
        // fill tvDepositMoney.
        setContentView(R.layout.activity_add_deposit);
        ButterKnife.bind(this);
        initView();
        initData();
        initListener();
        getDepositAmount();
    }

    //初始化View
    private void initView() {
        tvTitle.setText("押金充值");
    }

    //初始化数据
    private void initData() {
         api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    }

    //初始化监听
    private void initListener() {
        llBack.setOnClickListener(this);
        tvAddMoney.setOnClickListener(this);
        tvDepositMoney.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read again on every click; SPUtil returns the given defaults when nothing is stored, and
        // those are sent unchanged.
        int user_id = (int)SPUtil.get(mContext, "user_id", 0);
        String token = (String)SPUtil.get(mContext, "token", "");

        switch (v.getId()) {

            case R.id.tv_add_money:
                // Only the two radio ids are handled, so with neither one checked the button does
                // nothing.
                if (radioGroup.getCheckedRadioButtonId() == radioAlipay.getId()) {
                    HashMap<String, String> body = new HashMap<>();
                    body.put("service", "Customer.depositAlipay");
                    body.put("user_id", String.valueOf(user_id));
                    body.put("token", token);
                    // sign is put last so SignGenerate sees the service, user_id and token
                    // entries; an entry added after this line would not be part of its input.
                    body.put("sign", SignGenerate.generate(body));

                    RetrofitUtil.getService().postDeposit(body).enqueue(new retrofit.Callback<Result<AlipayInfo>>() {
                        @Override
                        public void onResponse(Response<Result<AlipayInfo>> response, Retrofit retrofitInstance) {
                            Result<AlipayInfo> result = response.body();
                            // When no body could be read into a Result, the HTTP status code is
                            // shown instead.
                            if (result == null) {
                                showToast(response.code());
                                return;
                            }
                            // A ret of 200 marks success; any other ret value is shown as a toast.
                            if (result.getRet() == 200) {
                                final AlipayInfo alipayInfo = result.getData();
                                final String orderInfo = alipayInfo.getInfo();
                                // payV2 blocks until the payment flow returns, so it runs on a new
                                // thread and hands its result map to mHandler instead of touching
                                // views here.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(AddDepositActivity.this);
                                        Map<String, String> rs = alipay.payV2(orderInfo, true);
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = rs;
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {
                                showToast(result.getRet());
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            showErrToast(t);
                        }
                    });

                } else if (radioGroup.getCheckedRadioButtonId() == radioWechat.getId()) {
                    HashMap<String, String> body = new HashMap<>();
                    body.put("service", "Customer.depositWechatpay");
                    body.put("user_id", String.valueOf(user_id));
                    body.put("token", token);
                    // As in the Alipay branch, the sign is computed last over the other three
                    // entries.
                    body.put("sign", SignGenerate.generate(body));

                    RetrofitUtil.getService().postDepositWechat(body).enqueue(new retrofit.Callback<Result<WechatpayInfo>>() {
                        @Override
                        public void onResponse(Response<Result<WechatpayInfo>> response, Retrofit retrofitInstance) {
                            Result<WechatpayInfo> result = response.body();
                            if (result == null) {
                                showToast(response.code());
                                return;
                            }
                            if (result.getRet() == 200) {
                                WechatpayInfo wechatpayInfo = result.getData();

                                // Each PayReq field, the sign included, is copied as-is from the
                                // server reply; nothing is computed on the device.
                                PayReq request = new PayReq();   //调起微信支付的对象
                                //下面是设置必要的参数
                                try {
                                    request.appId = wechatpayInfo.getAppid(); //appid
                                    request.partnerId = wechatpayInfo.getPartnerid(); //商家ID
                                    request.prepayId = wechatpayInfo.getPrepayid();    //预付款ID
                                    request.nonceStr = wechatpayInfo.getNoncestr();
                                    request.timeStamp = wechatpayInfo.getTimestamp();  //时间戳
                                    request.packageValue = wechatpayInfo.get_package();
                                    request.sign = wechatpayInfo.getSign();   //签名
                                    api.sendReq(request); //发送调起微信的请求
                                } catch (Exception e) {
                                    Log.e("PAY_GET", "异常：" + e.getMessage());
                                }
                            } else {
                                showToast(result.getRet());
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            showErrToast(t);
                        }
                    });
                }
                break;

            // ll_person is the view bound to llBack, so tapping it closes the screen.
            case R.id.ll_person: {
                finish();
                break;
            }
        }
    }

    /**
     * Fetches the remain amount with the same signed body shape and writes it into tvDepositMoney.
     */
    private void getDepositAmount() {
        int user_id = (int)SPUtil.get(mContext, "user_id", 0);
        String token = (String)SPUtil.get(mContext, "token", "");

        HashMap<String, String> body = new HashMap<>();
        body.put("service", "Customer.getRemain");
        body.put("user_id", String.valueOf(user_id));
        body.put("token", token);
        body.put("sign", SignGenerate.generate(body));

        RetrofitUtil.getService().getDepositAmount(body).enqueue(new retrofit.Callback<Result<DepositAmountResult>>() {
            @Override
            public void onResponse(Response<Result<DepositAmountResult>> response, Retrofit retrofitInstance) {
                Result<DepositAmountResult> result = response.body();
                if (result == null) {
                    showToast(response.code());
                    return;
                }
                if (result.getRet() == 200) {
                    DepositAmountResult depositAmountResult = result.getData();
                    double remain = depositAmountResult.getRemain();
                    // String.valueOf on a double keeps a decimal part, so a remain of 199 is shown
                    // as ￥199.0.
                    tvDepositMoney.setText("￥"+String.valueOf(remain));
                } else {
                    showToast(result.getRet());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // On a network failure showErrToast is called and the amount text stays as it was.
                showErrToast(t);
            }
        });
    }
}
