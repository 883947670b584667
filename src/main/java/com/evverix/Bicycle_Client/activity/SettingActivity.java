/*
 * Settings screen whose seven rows all go through one click handler. The service-phone row sends a
 * signed request for the support number, asks for the call permission and then dials it. The
 * document rows open link strings through startActivity(String). The exit row removes the stored
 * login values and restarts MainActivity in a cleared task.
 */
package com.evverix.Bicycle_Client.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evverix.Bicycle_Client.MainActivity;
import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.entity.Result;
import com.evverix.Bicycle_Client.entity.ServicePhoneResult;
import com.evverix.Bicycle_Client.retrofit.RetrofitUtil;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.evverix.Bicycle_Client.utils.SignGenerate;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.tv_phone_merchant)
    TextView tvPhoneMerchant;
    @Bind(R.id.tv_about_us)
    TextView tvAboutUs;
    @Bind(R.id.tv_user_compact)
    TextView tvUserCompact;
    @Bind(R.id.tv_recharge_compact)
    TextView tvRechargeCompact;
    @Bind(R.id.tv_deposit_declare)
    TextView tvDepositDeclare;
    @Bind(R.id.tv_problem_declare)
    TextView tvProblemDeclare;
    @Bind(R.id.tv_exit)
    TextView tvExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);

        // The activity itself is passed on as the click listener along with the title.
        initActionBar("设置", true, "", this);
        initView();
        initListener();
    }

    private void initView(){

    }

    /**
     * Every row shares onClick(), which switches on the view id.
     */
    private void initListener(){
        tvExit.setOnClickListener(this);
        tvPhoneMerchant.setOnClickListener(this);
        tvAboutUs.setOnClickListener(this);
        tvUserCompact.setOnClickListener(this);
        tvRechargeCompact.setOnClickListener(this);
        tvDepositDeclare.setOnClickListener(this);
        tvProblemDeclare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phone_merchant:
                // The sign is put last, so it covers service, user_id and token.
                final HashMap<String, String> body = new HashMap<>();
                int user_id = (int) SPUtil.get(mContext,  "user_id", 0);
                String token = (String) SPUtil.get(mContext,  "token", "");
                body.put("service", "ElseQuestion.getServicePhone");
                body.put("user_id", String.valueOf(user_id));
                body.put("token", token);
                body.put("sign", SignGenerate.generate(body));
                RetrofitUtil.getService().getServicePhone(body).enqueue(new Callback<Result<ServicePhoneResult>>() {
                    @Override
                    public void onResponse(final Response<Result<ServicePhoneResult>> response, Retrofit retrofit) {
                        Result<ServicePhoneResult> result = response.body();
                        // A null body means no parsable Result came back, so the HTTP status code
                        // is shown.
                        if (result == null) {
                            showToast(response.code());
                            return;
                        }
                        // Ret 200 carries the number; any other ret is shown as a toast.
                        if (result.getRet() == 200) {
                            final ServicePhoneResult servicePhoneResult = result.getData();
                            // Request code 10 is used with two Runnables: the first runs when the
                            // permission is held, the second when it is refused.
                            requestPermission(10, Manifest.permission.CALL_PHONE, new Runnable() {

                                @Override
                                public void run() {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + servicePhoneResult.getCustomerServicePhone()));
                                    // ACTION_CALL needs CALL_PHONE to be granted, so it is checked
                                    // again before the call is started.
                                    if (ActivityCompat.checkSelfPermission(SettingActivity.this, Manifest.permission.CALL_PHONE)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        showToast("未获取电话权限");
                                        return;
                                    }
                                    startActivity(intent);
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    showToast("未获取电话权限");
                                }
                            });
                        } else {
                            showToast(result.getRet());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        showErrToast(t);
                    }
                });

                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_about_us:
                // Each document row passes a link whose type parameter gives the page title and
                // whose url parameter gives the page to show.
                startActivity("happy_bike.evverix.com://webview?type=关于我们&url=http://api.rental-app.example/portal/Public/aboutus.html");
                break;
            case R.id.tv_problem_declare:
                startActivity("happy_bike.evverix.com://webview?type=常见问题&url=http://api.rental-app.example/portal/Public/problem.html");
                break;
            case R.id.tv_user_compact:
                startActivity("happy_bike.evverix.com://webview?type=用户协议&url=http://api.rental-app.example/portal/Public/Agreement.html");
                break;
            case R.id.tv_recharge_compact:
                startActivity("happy_bike.evverix.com://webview?type=充值协议&url=http://api.rental-app.example/portal/Public/topupAgreement.html");
                break;
            case R.id.tv_deposit_declare:
                startActivity("happy_bike.evverix.com://webview?type=押金说明&url=http://api.rental-app.example/portal/Public/Explain.html");
                break;
            case R.id.tv_exit:
                // 删除用户ID，token
                SPUtil.remove(mContext, "user_id");
                SPUtil.remove(mContext, "token");
                // 删除其余登录信息
                SPUtil.remove(mContext, "jzy_uid");
                SPUtil.remove(mContext, "jzy_token");
                SPUtil.remove(mContext, "jzy_time");
                SPUtil.remove(mContext, "username");
                SPUtil.remove(mContext, "jzy_pass");
                // 跳转到首页，退出，重新初始化
                Intent intent = new Intent(mContext, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
        }

    }
}
