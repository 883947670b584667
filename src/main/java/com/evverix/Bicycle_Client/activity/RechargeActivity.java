/*
 * Recharge screen that shows the deposit total fetched from the server and lets the user pay by
 * Alipay or WeChat, depending on the checked radio button. A tap on the add-money button sends a
 * signed request for the chosen channel. For Alipay, the returned order string is paid through
 * PayTask on a background thread, and the result map comes back to the main thread through
 * mHandler, which opens AlipayedActivity with the trade number on success. For WeChat, the
 * returned fields are copied into a PayReq and handed to the IWXAPI created in initData, so
 * initData must run before any WeChat payment.
 */
package com.evverix.Bicycle_Client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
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

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.ll_person)
    LinearLayout llBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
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

    /**
     * Value of what on every Alipay result message posted to mHandler.
     */
    public static final int SDK_PAY_FLAG = 1;
    /**
     * Created once in initData and used only by the WeChat branch of onClick.
     */
    private IWXAPI api;

    /**
     * Views are bound first, because initView, initData and initListener all use bound fields.
     * initData also sets up the WeChat handle before listeners exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        ButterKnife.bind(this);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tvTitle.setText("充值");
    }

    private void initData() {
        // Creates the WeChat handle before the deposit request and before initListener, so it
        // exists before any click can reach sendReq.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        getDepositAmount();
    }

    private void initListener() {
        llBack.setOnClickListener(this);
        tvAddMoney.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // user_id and token are read on every click, the back row included, though only the
        // payment branches use them.
        int user_id = (int) SPUtil.get(mContext, "user_id", 0);
        String token = (String) SPUtil.get(mContext, "token", "");
        switch (v.getId()) {
            case R.id.ll_person:
                finish();
                break;
            case R.id.tv_add_money:
                // The channel is chosen by comparing the checked id with each radio button's id.
                // When neither is checked, getCheckedRadioButtonId returns -1 and the click does
                // nothing.
                if (radioGroup.getCheckedRadioButtonId() == radioAlipay.getId()) { // 支付宝
                    HashMap<String, String> body = new HashMap<>();
                    body.put("service", "Customer.depositAlipay");
                    body.put("user_id", String.valueOf(user_id));
                    body.put("token", token);
                    // sign is added last, so it is generated over service, user_id and token only.
                    body.put("sign", SignGenerate.generate(body));
                    RetrofitUtil.getService()
                            .postDeposit(body)
                            .enqueue(new Callback<Result<AlipayInfo>>() {
                                @Override
                                public void onResponse(Response<Result<AlipayInfo>> response, Retrofit retrofit) {
                                    Result<AlipayInfo> result = response.body();
                                    if (result == null) {
                                        showToast(response.code());
                                        return;
                                    }
                                    // A ret other than 200 is shown as a toast and no payment
                                    // starts.
                                    if (result.getRet() == 200) {
                                        AlipayInfo alipayInfo = result.getData();
                                        // Declared final so the Runnable below can capture it.
                                        final String orderInfo = alipayInfo.getInfo();
                                        Runnable payRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                PayTask alipay = new PayTask(RechargeActivity.this);
                                                // payV2 blocks until the Alipay flow returns, which
                                                // is why it runs on its own thread and not on the
                                                // main thread.
                                                Map<String, String> rs = alipay.payV2(orderInfo, true);
                                                Message msg = new Message();
                                                msg.what = SDK_PAY_FLAG;
                                                msg.obj = rs;
                                                // The result map is handed to mHandler, whose
                                                // handleMessage runs on the main thread where it can
                                                // show toasts and start activities.
                                                mHandler.sendMessage(msg);
                                            }
                                        };
                                        Thread payThread = new Thread(payRunnable);
                                        // A fresh thread is started for each payment, and nothing
                                        // keeps or joins it.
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
                } else if (radioGroup.getCheckedRadioButtonId() == radioWechat.getId()) { // 微信
                    HashMap<String, String> body = new HashMap<>();
                    body.put("service", "Customer.depositWechatpay");
                    body.put("user_id", String.valueOf(user_id));
                    body.put("token", token);
                    body.put("sign", SignGenerate.generate(body));
                    RetrofitUtil.getService()
                            .postDepositWechat(body)
                            .enqueue(new Callback<Result<WechatpayInfo>>() {
                                @Override
                                public void onResponse(Response<Result<WechatpayInfo>> response, Retrofit retrofit) {
                                    Result<WechatpayInfo> result = response.body();
                                    if (result == null) {
                                        showToast(response.code());
                                        return;
                                    }
                                    if (result.getRet() == 200) {
                                        WechatpayInfo wechatpayInfo = result.getData();
                                        try {
                                            // Each field of the server's response goes into the
                                            // matching PayReq field, including the server-computed
                                            // sign, which is passed through unchanged.
                                            PayReq req = new PayReq();
                                            req.appId = wechatpayInfo.getAppid();
                                            req.partnerId = wechatpayInfo.getPartnerid();
                                            req.prepayId = wechatpayInfo.getPrepayid();
                                            req.nonceStr = wechatpayInfo.getNoncestr();
                                            req.timeStamp = wechatpayInfo.getTimestamp();
                                            req.packageValue = wechatpayInfo.get_package();
                                            req.sign = wechatpayInfo.getSign();
                                            // sendReq only hands the request to WeChat; nothing in
                                            // this class receives the payment outcome.
                                            api.sendReq(req);
                                        } catch (Exception e) {
                                            // Any exception while building or sending the request
                                            // is only logged, so the user sees no message.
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
            default:
                break;
        }
    }

    /**
     * 获取已交押金总额
     */
    private void getDepositAmount() {
        // Same signed request shape as the payment calls, with service Customer.getRemain.
        int user_id = (int) SPUtil.get(mContext, "user_id", 0);
        String token = (String) SPUtil.get(mContext, "token", "");
        HashMap<String, String> body = new HashMap<>();
        body.put("service", "Customer.getRemain");
        body.put("user_id", String.valueOf(user_id));
        body.put("token", token);
        body.put("sign", SignGenerate.generate(body));
        RetrofitUtil.getService()
                .getDepositAmount(body)
                .enqueue(new Callback<Result<DepositAmountResult>>() {
                    @Override
                    public void onResponse(Response<Result<DepositAmountResult>> response, Retrofit retrofit) {
                        Result<DepositAmountResult> result = response.body();
                        // A null body shows the HTTP status code and leaves the amount view
                        // untouched.
                        if (result == null) {
                            showToast(response.code());
                            return;
                        }
                        if (result.getRet() == 200) {
                            DepositAmountResult depositAmountResult = result.getData();
                            // remain is a double shown with a ￥ prefix by string concatenation,
                            // e.g. 150.5 becomes "￥150.5" and 200 becomes "￥200.0".
                            double remain = depositAmountResult.getRemain();
                            tvDepositMoney.setText("￥" + remain);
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

    /**
     * Created during construction on the main thread, so this Handler processes its messages
     * there. Only the Alipay payment thread posts to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // msg.obj holds the map returned by payV2, hence the unchecked cast.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            // 判断resultStatus 为9000则代表支付成功
            if (!payResult.getResultStatus().equals("9000")) {
                // Any status other than the success code shows the memo and stops, so
                // AlipayedActivity opens only after a successful payment.
                showToast(payResult.getMemo());
                return;
            }
            String resultInfo = payResult.getResult();// 同步返回需要验证的信息
            // The result string of a paid answer is JSON holding alipay_trade_app_pay_response
            // with out_trade_no.
            String outTradeNo = JSON.parseObject(resultInfo).getJSONObject("alipay_trade_app_pay_response").getString("out_trade_no");
            // The trade number is passed to the next screen under the extra key outTradeNo.
            Intent intent = new Intent(mContext, AlipayedActivity.class);
            intent.putExtra("outTradeNo", outTradeNo);
            startActivity(intent);
        }
    };
}
