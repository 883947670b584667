/*
 * Phone-number login and registration screen. The user types a phone number and taps the get-code
 * button, which starts a 60-second countdown and asks the server to send an SMS code. Tapping
 * register sends the number and code to the login service. On success, the token, user id, phone,
 * customer JSON and an auth flag are saved through SPUtil, and the next screen is chosen by the
 * "from" intent extra. The fields username and authcode are shared between the click branches and
 * the async callbacks.
 */
package com.evverix.Bicycle_Client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.entity.AuthCodeResult;
import com.evverix.Bicycle_Client.entity.Customer;
import com.evverix.Bicycle_Client.entity.LoginResult;
import com.evverix.Bicycle_Client.entity.Result;
import com.evverix.Bicycle_Client.retrofit.RetrofitUtil;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.evverix.Bicycle_Client.utils.SignGenerate;
import com.evverix.Bicycle_Client.utils.StringUtils;
import com.evverix.Bicycle_Client.utils.VerCodeTimer;

import java.util.HashMap;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_back)
    LinearLayout llBack;
    @Bind(R.id.et_number_name)
    EditText etNumberName;
    @Bind(R.id.et_code)
    EditText etCode;
    @Bind(R.id.btn_get_code)
    Button btnGetCode;
    @Bind(R.id.tv_register)
    TextView tvRegister;
    /**
     * Written by both click branches. The login callback reads this field when the response
     * arrives, so the value it stores under "phone" is whatever the field holds at that moment.
     */
    private String username;
    private String authcode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, or the views it looks up would not exist
        // yet.
        setContentView(R.layout.activity_register);
        //设置ActionBar
        initActionBar("手机验证", true, "", this);
        //绑定
        ButterKnife.bind(this);
        //初始化监听
        initListener();
    }

    /**
     * 初始化监听
     */
    private void initListener() {

        // All three views share this activity as their listener, and onClick dispatches on the
        // clicked view's id.
        llBack.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
    }

    /**
     * 单击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register:      //点击注册按钮
                authcode = etCode.getText().toString();
                username = etNumberName.getText().toString();
                // Only the phone number is checked locally. The auth code is sent as typed, even
                // if it is empty.
                boolean isPhoneValid = StringUtils.isPhoneNumberValid(username);
                if (isPhoneValid) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("username", username);
                    map.put("service", "User_Login.login");
                    map.put("group", "0");
                    map.put("auth_code", authcode);
                    // The signature is computed over the entries already in the map and then added
                    // itself, so any parameter put after this line is not covered by the sign.
                    map.put("sign", SignGenerate.generate(map));
                    retrofit.Call<Result<LoginResult>> responseCall = RetrofitUtil.getService().getLoginResult(map);
                    responseCall.enqueue(new retrofit.Callback<Result<LoginResult>>() {

                        @Override
                        public void onResponse(Response<Result<LoginResult>> response, Retrofit retrofit) {
                            Result<LoginResult> result = response.body();
                            // A null body means Retrofit could not produce a Result, for example
                            // on a non-2xx status. In that case the HTTP status code is shown
                            // instead.
                            if (result == null) {
                                showToast(response.code());
                                return;
                            }
                            // A ret of 200 means the login succeeded. Any other value goes to
                            // showLoginToast.
                            if (result.getRet() == 200) {
                                LoginResult loginResult = result.getData();
                                Customer customer = loginResult.getCustomer();
                                SPUtil.put(RegisterActivity.this, "token", loginResult.getToken());
                                SPUtil.put(RegisterActivity.this, "user_id", loginResult.getUser_id());
                                SPUtil.put(RegisterActivity.this, "phone", username);
                                SPUtil.put(RegisterActivity.this, "customer", JSON.toJSONString(customer));
                                // The flag is 1 only when identity_approved is exactly 1. Any
                                // other value stores 0.
                                if (customer.getIdentity_approved() == 1) {
                                    SPUtil.put(RegisterActivity.this, "is_authed", 1);
                                } else {
                                    SPUtil.put(RegisterActivity.this, "is_authed", 0);
                                }
                                // Defaults to 0 when the caller passed no extra. For example,
                                // from=0 with isFirstBind=1 opens AddDepositActivity, and from=0
                                // with any other isFirstBind opens PersonCenterActivity. From 1
                                // opens MessageActivity, and from 2 or 3 simply return to the
                                // caller. A value outside 0 to 4 matches no branch, so the screen
                                // stays open.
                                int from = getIntent().getIntExtra("from", 0);
                                //根据来源页面决定登录后的跳转
                                if (from == 0) {
                                    if (loginResult.getIsFirstBind() == 1) {
                                        Intent intent = new Intent(mContext, AddDepositActivity.class);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(mContext, PersonCenterActivity.class);
                                        startActivity(intent);
                                    }
                                    finish();
                                } else if (from == 1) {
                                    Intent intent = new Intent(mContext, MessageActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else if (from == 2) {
                                    finish();
                                } else if (from == 3) {
                                    finish();
                                } else if (from == 4) {
                                    // The flag was written just above, so this branch reads back
                                    // the value stored at the identity check. The cast is needed
                                    // because SPUtil.get returns the stored value as an Object.
                                    if (SPUtil.contains(mContext, "is_authed") && (int) SPUtil.get(mContext, "is_authed", 0) == 1) {
                                        finish();
                                    } else {
                                        // An unauthenticated user is sent to the person center
                                        // with a prompt, and this screen is closed either way.
                                        Intent intent = new Intent(RegisterActivity.this, PersonCenterActivity.class);
                                        startActivity(intent);
                                        showToast("请先完成认证");
                                        finish();
                                    }
                                }
                            } else {
                                showLoginToast(result.getRet());
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // Called on network errors or when the response cannot be converted.
                            // No login data is stored in that case.
                            showErrToast(t);
                        }
                    });
                } else {
                    showToast("请输入正确的手机号码");
                }
                break;
            case R.id.btn_get_code:         //点击获取验证码
                username = etNumberName.getText().toString();
                boolean isOk = StringUtils.isPhoneNumberValid(username);
                if (isOk) {
                    // A 60000 ms total with 1000 ms ticks gives 60 ticks. The timer receives the
                    // button and this context. It starts before the request, so the countdown runs
                    // whether or not the code is sent.
                    VerCodeTimer countDown = new VerCodeTimer(60000, 1000, btnGetCode, this);
                    countDown.start();
                    // Disabled at once, so repeated taps cannot fire more code requests while the
                    // countdown runs.
                    btnGetCode.setClickable(false);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("username", username);
                    map.put("service", "User_Login.getAuthCode");
                    // This request is signed over only username and service.
                    map.put("sign", SignGenerate.generate(map));
                    retrofit.Call<Result<AuthCodeResult>> authCodeResponseCall = RetrofitUtil.getService().getAuthCode(map);
                    authCodeResponseCall.enqueue(new retrofit.Callback<Result<AuthCodeResult>>() {
                        @Override
                        public void onResponse(Response<Result<AuthCodeResult>> response, Retrofit retrofit) {
                            Result<AuthCodeResult> result = response.body();
                            if (result == null) {
                                showToast(response.code());
                                return;
                            }
                            AuthCodeResult authCodeResult = result.getData();
                            // A body without data is reported by its ret code.
                            if (authCodeResult == null) {
                                showToast(result.getRet());
                                return;
                            }
                            // Success here is judged by the status code inside the data, not by
                            // the outer ret. On failure, the server's status message is shown.
                            if (authCodeResult.getStatusCode() == 200) {
                                showToast("短信验证码获取成功");
                            } else {
                                showToast("获取失败:" + authCodeResult.getStatusMsg());
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            showErrToast(t);
                        }
                    });
                } else {
                    showToast("请输入正确的手机号");
                }
                break;

            // The header back view, bound from iv_back, closes the screen.
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
