/*
 * Screen for topping up the balance. On open it loads a list of RemainConfig amounts from the
 * server into a grid; the user taps a cell and a payment method, and the pay button then requests
 * an Alipay or WeChat order for the chosen amount. The tapped index is kept in position and looked
 * up in remainConfigs when paying. Requests are signed maps built from the stored user id and
 * token and sent through RetrofitUtil. Alipay runs PayTask on a worker thread and reports back
 * through mHandler, which opens AlipayedActivity on success; WeChat copies the server fields into
 * a PayReq for api.
 */
package com.evverix.Bicycle_Client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.evverix.Bicycle_Client.entity.PayResult;
import com.evverix.Bicycle_Client.entity.RemainConfig;
import com.evverix.Bicycle_Client.entity.Result;
import com.evverix.Bicycle_Client.entity.WechatpayInfo;
import com.evverix.Bicycle_Client.retrofit.RetrofitUtil;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.evverix.Bicycle_Client.utils.SignGenerate;
import com.evverix.Bicycle_Client.widget.MyGrideView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Response;
import retrofit.Retrofit;

public class AddMoneyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Value put in msg.what for Alipay result messages.
     */
    public static final int SDK_PAY_FLAG = 1;
    /**
     * Null until getRemainConfig succeeds; until then the pay button does nothing, and the adapter
     * is set only once it is loaded.
     */
    List<RemainConfig> remainConfigs;
    private IWXAPI api;

    /**
     * Built on the main thread along with the activity, so results posted from the pay thread are
     * handled where views and activities may be used.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (resultStatus.equals("9000")) {
                // On success, out_trade_no is taken from the alipay_trade_app_pay_response object
                // of the result JSON and passed on as the outTradeNo extra.
                String resultInfo = payResult.getResult();
                JSONObject jsonObject = JSON.parseObject(resultInfo);
                JSONObject response = jsonObject.getJSONObject("alipay_trade_app_pay_response");
                String outTradeNo = response.getString("out_trade_no");
                Intent intent = new Intent(mContext, AlipayedActivity.class);
                intent.putExtra("outTradeNo", outTradeNo);
                startActivity(intent);
            } else {
                showToast(payResult.getMemo());
            }
        }
    };

    @Bind(R.id.ll_person)
    LinearLayout llBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_add_money)
    TextView tvAddMoney;
    @Bind(R.id.gride_view)
    MyGrideView grideView;
    @Bind(R.id.radio_wechat)
    RadioButton radioWechat;
    @Bind(R.id.radio_alipay)
    RadioButton radioAlipay;
    @Bind(R.id.radio_group)
    RadioGroup radioGroup;
    /**
     * Index of the tapped grid cell. It starts at 0 to match the cell checked after loading, and
     * it can point past the end of remainConfigs, which onClick treats as an amount of 0.0.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money);
        ButterKnife.bind(this);
        initView();
        initData();
        initListener();
    }

    //初始化View
    private void initView() {
        tvTitle.setText("余额充值");
        // Only the position is stored; the item and id from the adapter are not used.
        grideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddMoneyActivity.this.position = position;
            }
        });

    }

    //初始化数据
    private void initData() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // The loading dialog shown here is hidden at the start of both callbacks, so it closes
        // whatever the outcome.
        showDialog();
        HashMap<String, String> body = new HashMap<>();
        int user_id = (int) SPUtil.get(mContext, "user_id", 0);
        String token = (String) SPUtil.get(mContext, "token", "");
        body.put("service", "RemainConfig.getRemainConfig");
        body.put("user_id", String.valueOf(user_id));
        body.put("token", token);
        // sign goes in after the other entries so SignGenerate sees all of them.
        body.put("sign", SignGenerate.generate(body));
        RetrofitUtil.getService().getRemainConfig(body).enqueue(new retrofit.Callback<Result<List<RemainConfig>>>() {
            @Override
            public void onResponse(Response<Result<List<RemainConfig>>> response, Retrofit retrofitInstance) {
                hideDialog();
                Result<List<RemainConfig>> result = response.body();
                if (result == null) {
                    showToast(response.code());
                    return;
                }
                if (result.getRet() == 200) {
                    // getView reads remainConfigs directly, which is why the list is stored before
                    // the adapter is attached.
                    remainConfigs = result.getData();
                    MoneyAdapter moneyAdapter = new MoneyAdapter();
                    grideView.setAdapter(moneyAdapter);
                    // Cell 0 is marked checked to agree with the starting position of 0.
                    grideView.setItemChecked(0,true);
                } else {
                    showToast(result.getRet());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                hideDialog();
                showErrToast(t);
            }
        });
    }

    //初始化监听
    private void initListener() {
        llBack.setOnClickListener(this);
        tvAddMoney.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int user_id = (int) SPUtil.get(mContext, "user_id", 0);
        String token = (String) SPUtil.get(mContext, "token", "");
        switch (v.getId()) {

            case R.id.tv_add_money:
                if (remainConfigs == null) {
                    return;
                }
                if (radioGroup.getCheckedRadioButtonId() == radioAlipay.getId()) {
                    HashMap<String, String> body = new HashMap<>();
                    body.put("service", "Customer.remainAlipay");

                    // With four cells shown but two configs loaded, tapping cell 3 fails the range
                    // check and sends money 0.0; a valid tap on a config of 50 sends 50.0.
                    double money = 0.0;
                    if (position >= 0 && position < remainConfigs.size()) {
                        money = remainConfigs.get(position).getRemain();
                    }
                    body.put("money", "" + money);
                    body.put("user_id", String.valueOf(user_id));
                    body.put("token", token);

                    // sign is put last so its input includes money as well as the other entries.
                    body.put("sign", SignGenerate.generate(body));

                    // postDeposit is the same call the deposit screen uses; here the body carries
                    // a different service name and an extra money entry.
                    RetrofitUtil.getService().postDeposit(body).enqueue(new retrofit.Callback<Result<AlipayInfo>>() {
                        @Override
                        public void onResponse(Response<Result<AlipayInfo>> response, Retrofit retrofitInstance) {
                            Result<AlipayInfo> result = response.body();
                            // With no readable body the HTTP status code is toasted, and a ret
                            // other than 200 is toasted too.
                            if (result == null) {
                                showToast(response.code());
                                return;
                            }
                            if (result.getRet() == 200) {
                                final AlipayInfo alipayInfo = result.getData();
                                final String orderInfo = alipayInfo.getInfo();
                                // payV2 blocks until the payment flow returns, so it runs on its
                                // own thread and posts its map to mHandler.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(AddMoneyActivity.this);
                                        // This local result shadows the Retrofit result of the
                                        // enclosing callback; it holds the payV2 map.
                                        Map<String, String> result = alipay.payV2(orderInfo, true);

                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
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
                    body.put("service", "Customer.remainWechatpay");

                    double money = 0.0;
                    // Same range check as the Alipay branch, so an out-of-range position again
                    // sends 0.0.
                    if (position >= 0 && position < remainConfigs.size()) {
                        money = remainConfigs.get(position).getRemain();
                    }
                    body.put("money", "" + money);

                    body.put("user_id", String.valueOf(user_id));
                    body.put("token", token);
                    body.put("sign", SignGenerate.generate(body));

                    // The WeChat top-up also goes through postDepositWechat; only the service
                    // entry and money differ from the deposit screen's WeChat body.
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

                                // All PayReq fields, the sign included, are copied from the server
                                // reply unchanged.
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

            // ll_person is the view bound to llBack, so tapping it acts as back.
            case R.id.ll_person: {
                finish();
                break;
            }
        }
    }

    /**
     * Fills grideView from remainConfigs, which must be non-null before the adapter is attached.
     */
    public class MoneyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports four cells no matter how many configs were loaded; cells at or past
            // remainConfigs.size() are left without an amount.
            return 4;
        }

        @Override
        public Object getItem(int position) {
            // The grid listener uses only the position, so item and id carry no data here.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mContext, R.layout.item_recharg, null);
            TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
            // Only cells backed by a loaded config get text; a value of 20 is joined as a double
            // and reads 20.0 元.
            if (position < remainConfigs.size()) {
                tv_money
                        .setText(remainConfigs.get(position).getRemain() + " 元");
            }
            return view;
        }
    }

}
