/*
 * Runs a real-name verification form that collects a name and an ID number and sends them with the
 * stored user id and token in a signed request. onCreate binds the views, sets the title and
 * registers this activity as the click listener for the submit button and the ll_person view. A
 * 200 result stores the returned identity_approved flag. A flag of 1 marks the user as authed and
 * restarts the app at MainActivity in a cleared task. The ll_person view opens the personal center
 * screen.
 */
package com.evverix.Bicycle_Client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evverix.Bicycle_Client.MainActivity;
import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.entity.Customer;
import com.evverix.Bicycle_Client.entity.Result;
import com.evverix.Bicycle_Client.retrofit.RetrofitUtil;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.evverix.Bicycle_Client.utils.SignGenerate;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 实名认证页
 */
public class IdeAutheActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.ll_person)
    LinearLayout llBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.img_process)
    ImageView imgProcess;
    @Bind(R.id.et_real_name)
    EditText et_RealName;
    @Bind(R.id.et_identify)
    EditText etIdentify;
    @Bind(R.id.tv_register)
    TextView tvRegister;
    /**
     * Holds the last submitted values, overwritten on each submit click.
     */
    private String IDCard;
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ide_authe);
        ButterKnife.bind(this);
        initView();
        initListener();
    }

    private void initView() {
        tvTitle.setText("身份认证");
    }

    /**
     * Both views share onClick, which tells them apart by view id.
     */
    private void initListener() {
        tvRegister.setOnClickListener(this);
        llBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The user id and token are reread from preferences on every click, with defaults 0 and ""
        // when absent.
        int user_id = (int) SPUtil.get(mContext, "user_id", 0);
        String token = (String) SPUtil.get(mContext, "token", "");
        switch (v.getId()) {
            case R.id.tv_register:
                userName= et_RealName.getText().toString();
                IDCard = etIdentify.getText().toString();
                // Empty input stops the request with a toast. The name is checked first, so a form
                // with both fields empty reports only the name.
                if (TextUtils.isEmpty(userName))
                    showToast("姓名不能为空");
                else if(TextUtils.isEmpty(IDCard))
                    showToast("身份证不能为空");
                else {
                    HashMap<String, String> body = new HashMap<>();
                    body.put("service", "Customer.nameApprove");
                    body.put("name", userName);
                    body.put("identity_card", IDCard);
                    body.put("user_id", String.valueOf(user_id));
                    body.put("token", token);
                    // The sign is added last, so generate receives every other request entry.
                    body.put("sign", SignGenerate.generate(body));

                    RetrofitUtil.getService().getAuthentication(body)
                            .enqueue(new Callback<Result<Customer>>() {
                                @Override
                                public void onResponse(Response<Result<Customer>> response, Retrofit retrofit) {
                                    Result<Customer> result = response.body();
                                    if (result == null) {
                                        showToast(response.code());
                                        return;
                                    }
                                    if (result.getRet() == 200) {
                                        Customer customer = result.getData();
                                        int identity_approved = customer.getIdentity_approved();
                                        // The returned flag is persisted before it is checked, so
                                        // a failed verification is also recorded.
                                        SPUtil.put(mContext, "identity_approved", identity_approved);
                                        if(identity_approved==1){
                                            showToast("实名认证成功");
                                            SPUtil.put(mContext, "is_authed",1);
                                            // NEW_TASK with CLEAR_TASK starts MainActivity in a
                                            // fresh task, which removes this screen and the rest
                                            // of the back stack.
                                            Intent intent = new Intent(mContext, MainActivity.class)
                                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                        }else{
                                            showToast("认证未通过");
                                        }
                                    } else {
                                        // A non-200 ret is shown as its number, and a null body
                                        // shows the HTTP status code.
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
            case R.id.ll_person:
                // Opens the personal center without finishing this activity.
                Intent intent = new Intent(mContext,PersonCenterActivity.class);
                startActivity(intent);
                break;
        }
    }
}
