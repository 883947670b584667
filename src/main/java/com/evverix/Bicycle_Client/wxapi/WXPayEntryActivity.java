/*
 * Receives the WeChat SDK's pay result and shows a top-up result screen. onCreate and onNewIntent
 * both pass the current intent to the SDK, which calls back onResp. On success, onResp asks the
 * server whether the prepay id was paid, signing the request with the stored user id and token,
 * then sets the result text, the icon and the bottom button's label and action. An error or a
 * cancel shows a toast and closes the screen.
 */
package com.evverix.Bicycle_Client.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.activity.BaseActivity;
import com.evverix.Bicycle_Client.activity.IdeAutheActivity;
import com.evverix.Bicycle_Client.entity.PayedResult;
import com.evverix.Bicycle_Client.entity.Result;
import com.evverix.Bicycle_Client.retrofit.RetrofitUtil;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.evverix.Bicycle_Client.utils.SignGenerate;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    @Bind(R.id.tv_success)
    TextView tvSuccess;

    @Bind(R.id.tv_title)
    TextView tvTitle;

    @Bind(R.id.tv_result)
    TextView tvResult;
    @Bind(R.id.iv_result)
    ImageView ivResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        ButterKnife.bind(this);
        initView();

        // api is created only here, so onNewIntent depends on onCreate having run first.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    private void initView() {
        // Fixed title (top-up result); it needs ButterKnife.bind to have run, or tvTitle is still
        // null.
        tvTitle.setText("充值结果");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent instead of the one that
        // first started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

        // Only responses of type 5 are handled, and they are cast to PayResp; every other type is
        // ignored.
        if (resp.getType() == 5) {
            PayResp payResp = (PayResp) resp;

            // The toasts below treat -1 as a pay error and -2 as a cancel; any other non-zero code
            // leaves the screen open and unchanged.
            if (resp.errCode == 0) {

                int user_id = (int) SPUtil.get(mContext, "user_id", 0);
                String token = (String) SPUtil.get(mContext, "token", "");

                HashMap<String, String> body = new HashMap<>();
                body.put("service", "TranDetail.payedForWechat");
                body.put("prepayid", payResp.prepayId);
                body.put("user_id", String.valueOf(user_id));
                body.put("token", token);
                // The sign is computed while the map holds only service, prepayid, user_id and
                // token, so it covers those four fields and is not part of its own input.
                body.put("sign", SignGenerate.generate(body));

                Call<Result<PayedResult>> call = RetrofitUtil.getService().getPayedResult(body);
                call.enqueue(new Callback<Result<PayedResult>>() {
                    @Override
                    public void onResponse(Response<Result<PayedResult>> response, Retrofit retrofit) {

                        Result<PayedResult> result = response.body();
                        // A null body or any ret other than 200 leaves the screen untouched and
                        // shows no message.
                        if (result != null && result.getRet() == 200) {

                            // tran_type and authed together choose the button. A pair outside the
                            // three cases below, such as tran_type 0 with authed 2, leaves the
                            // button's text and listener unchanged.
                            PayedResult payedResult = result.getData();
                            int payed = payedResult.getPayed();
                            int tran_type = payedResult.getTran_type();
                            int authed = payedResult.getAuthed();

                            // payed == 1 shows success with the hook icon, and any other value
                            // shows failure with the cross icon. This is independent of the button
                            // choice below.
                            if (payed == 1) {
                                tvResult.setText("您已成功充值");
                                ivResult.setImageResource(R.mipmap.paysuccess_hook);
                            } else {
                                tvResult.setText("充值失败，请重试");
                                ivResult.setImageResource(R.mipmap.payfailure_fork);
                            }

                            //充值，已认证 --  返回
                            if (tran_type == 0 && authed == 1) {

                                tvSuccess.setText("返回");
                                tvSuccess.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                            }
                            //充值，未认证 --  下一步（身份认证）
                            else if (tran_type == 0 && authed == 0) {
                                tvSuccess.setText("下一步");
                                tvSuccess.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The verification screen is started before finish so that
                                        // it replaces this screen rather than the previous one.
                                        Intent intent = new Intent(mContext, IdeAutheActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });

                            }
                            //押金充值 -- 返回
                            else if (tran_type == 1) {
                                tvSuccess.setText("返回");
                                tvSuccess.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {

                        // A network failure only shows an error toast, and the screen stays open
                        // with its initial content.
                        showErrToast(t);

                    }
                });

            } else if (resp.errCode == -1) {
                showToast("微信支付异常");
                finish();
            } else if (resp.errCode == -2) {
                showToast("充值取消");
                finish();
            }
        }
    }
}
