/*
 * Shows the outcome of a top-up. On creation it reads the outTradeNo extra, asks the server for
 * that trade's status with a signed request, and fills the result text and icon from the reply.
 * The payed flag chooses success or failure, while tran_type and authed decide what the single
 * button does: close the screen, or go on to IdeAutheActivity. A progress dialog is shown before
 * the request and hidden when the request ends.
 */
package com.evverix.Bicycle_Client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.entity.PayedResult;
import com.evverix.Bicycle_Client.entity.Result;
import com.evverix.Bicycle_Client.retrofit.RetrofitUtil;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.evverix.Bicycle_Client.utils.SignGenerate;

import java.util.HashMap;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 支付宝充值结果页面
 */
public class AlipayedActivity extends BaseActivity {

    @Bind(R.id.tv_success)
    TextView tvSuccess;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_result)
    TextView tvResult;
    @Bind(R.id.iv_result)
    ImageView ivResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipayed);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        tvTitle.setText("充值结果");
    }

    private void initData() {
        Intent intent = getIntent();
        // outTradeNo is null if the launching intent did not set it, and it is put into the body
        // as it is.
        String outTradeNo = intent.getStringExtra("outTradeNo");

        // This pairs with hideDialog at the start of onResponse and in onFailure.
        showDialog();
        int user_id = (int) SPUtil.get(mContext, "user_id", 0);
        String token = (String) SPUtil.get(mContext, "token", "");
        final HashMap<String, String> body = new HashMap<>();
        body.put("service", "TranDetail.payed");
        body.put("out_trade_no", outTradeNo);
        body.put("user_id", String.valueOf(user_id));
        body.put("token", token);
        // sign is added last, after all the fields SignGenerate reads are in the map.
        body.put("sign", SignGenerate.generate(body));
        Call<Result<PayedResult>> call = RetrofitUtil.getService().getPayedResult(body);
        call.enqueue(new Callback<Result<PayedResult>>() {
            @Override
            public void onResponse(Response<Result<PayedResult>> response, Retrofit retrofit) {
                hideDialog();
                Result<PayedResult> result = response.body();
                if (result == null) {
                    showToast(response.code());
                    return;
                }
                if (result.getRet() == 200) {
                    PayedResult payedResult = result.getData();
                    int payed = payedResult.getPayed();
                    int tranType = payedResult.getTran_type();
                    int authed = payedResult.getAuthed();

                    // Any payed value other than 1, such as 0, shows the failure text and cross
                    // icon.
                    if (payed == 1) {
                        tvResult.setText("您已成功充值");
                        ivResult.setImageResource(R.mipmap.paysuccess_hook);
                    } else {
                        tvResult.setText("充值失败，请重试");
                        ivResult.setImageResource(R.mipmap.payfailure_fork);
                    }

                    // tran_type 0 with authed 1 returns, tran_type 0 with authed 0 leads to
                    // authentication, and tran_type 1 returns. Any other pair, for example
                    // tran_type 2, leaves tvSuccess with its layout text and no listener set here.
                    if ((tranType == 0) && (authed == 1)) {
                        tvSuccess.setText("返回");
                        tvSuccess.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                    }

                    if ((tranType == 0) && (authed == 0)) {
                        tvSuccess.setText("下一步");
                        tvSuccess.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // finish runs after startActivity, so pressing back in the
                                // authentication screen does not come back to this result page.
                                Intent intent = new Intent(mContext, IdeAutheActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }

                    if (tranType == 1) {
                        tvSuccess.setText("返回");
                        tvSuccess.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                    }
                } else {
                    // For a non-200 code only the toast is shown, and the views keep their layout
                    // text.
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
}
