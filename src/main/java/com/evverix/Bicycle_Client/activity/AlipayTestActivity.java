/*
 * Starts an Alipay deposit payment. A tap on the add-money view builds a signed request, and the
 * server answers with order info that the Alipay SDK's PayTask pays on a worker thread. The
 * outcome returns to the main thread through mHandler, which reads the status and shows a toast.
 * The steps share only the token and user id read through SPUtil, plus the SDK_PAY_FLAG message
 * code that links the pay thread to the handler.
 */
package com.evverix.Bicycle_Client.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.entity.AlipayInfo;
import com.evverix.Bicycle_Client.entity.PayResult;
import com.evverix.Bicycle_Client.entity.Result;
import com.evverix.Bicycle_Client.retrofit.RetrofitUtil;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.evverix.Bicycle_Client.utils.SignGenerate;

import java.util.HashMap;
import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class AlipayTestActivity extends BaseActivity implements View.OnClickListener {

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
    @Bind(R.id.radio_weichat)
    RadioButton radioWeichat;
    @Bind(R.id.radio_alipay)
    RadioButton radioAiply;
    @Bind(R.id.radio_group)
    RadioGroup radioGroup;
    @Bind(R.id.tv_add_money)
    TextView tvAddMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_deposit);
        // Binding must follow setContentView so the layout's views exist, and must come before
        // initView and initListener, which use tvTitle and tvAddMoney.
        ButterKnife.bind(this);
        initView();
        initListener();
    }

    private void initView() {
        tvTitle.setText("押金充值");
    }

    private void initListener() {
        tvAddMoney.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_money:
                // Credentials are read with defaults, so a missing login gives an empty token and
                // user id 0, and these are still sent.
                String token = (String) SPUtil.get(mContext, "token", "");
                int user_id = (int) SPUtil.get(mContext, "user_id", 0);
                final HashMap<String, String> body = new HashMap<>();
                body.put("service", "Pay.alipay");
                // The amount and pay type are fixed strings, and nothing on the screen changes
                // them.
                body.put("total_amount", "0.01");
                body.put("pay_type", "1");
                body.put("token", token);
                body.put("user_id", String.valueOf(user_id));
                // SignGenerate receives the map with every other field already set, and sign
                // itself is added only afterwards.
                body.put("sign", SignGenerate.generate(body));
                Call<Result<AlipayInfo>> call = RetrofitUtil.getService().getAlipayInfo(body);
                // enqueue runs the request asynchronously, and Retrofit delivers onResponse or
                // onFailure on the Android main thread.
                call.enqueue(new Callback<Result<AlipayInfo>>() {
                    @Override
                    public void onResponse(Response<Result<AlipayInfo>> response, Retrofit retrofit) {
                        Result<AlipayInfo> result = response.body();
                        if (result == null) {
                            showToast(response.code());
                            return;
                        }
                        // Only ret 200 goes on to payment; any other code is passed to showToast.
                        if (result.getRet() == 200) {
                            AlipayInfo alipayInfo = result.getData();
                            final String orderInfo = alipayInfo.getInfo();
                            // payV2 blocks until the user finishes in Alipay, so it runs on a new
                            // thread rather than in this main-thread callback.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(AlipayTestActivity.this);
                                    //获取SDK版本号
                                    alipay.getVersion();
                                    // The returned map is sent to the handler unchanged, and
                                    // PayResult parses it there.
                                    Map<String, String> payResultMap = alipay.payV2(orderInfo, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = payResultMap;
                                    // mHandler was created on the main thread with the activity,
                                    // so handleMessage and its toast run on the UI thread.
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
                        // On a network or parse failure no payment is attempted.
                        showErrToast(t);
                    }
                });
                break;
        }
    }

    /**
     * The what code tagged on the message from the pay thread; handleMessage does not check it, so
     * it treats every message it gets as a pay result.
     */
    public static final int SDK_PAY_FLAG = 1;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The cast is unchecked because msg.obj is typed as Object, and here it holds the map
            // sent by the pay thread.
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                showToast("支付成功");
            } else {
                showToast("支付失败");
            }
        }
    };
}
