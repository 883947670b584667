/*
 * Lets the user edit a nickname and submits it to the server through the Customer.updateNickName
 * service. The submit action on the title bar builds a signed request from the typed name plus the
 * stored user_id and token. On a ret of 200, it returns the new name to the caller in a nick_name
 * extra with RESULT_OK and then closes.
 */
package com.evverix.Bicycle_Client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.entity.NickNameResult;
import com.evverix.Bicycle_Client.retrofit.RetrofitUtil;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.evverix.Bicycle_Client.utils.SignGenerate;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class NickNameActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.et_nick_name)
    EditText et_nick_name;
    @Bind(R.id.iv_back)
    LinearLayout iv_back;
    @Bind(R.id.tv_small_title)
    TextView tv_small_title;

    private String nickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name);
        ButterKnife.bind(this);
        initActionBar("昵称", true, "修改", this);
    }

    @OnClick({R.id.iv_back, R.id.tv_small_title})
    @Override
    public void onClick(View v) {
        // Both values are read on every click, back included. A missing entry falls back to 0 or
        // an empty string and is sent as is.
        int user_id = (Integer) SPUtil.get(mContext, "user_id", 0);
        String token = (String) SPUtil.get(mContext, "token", "");
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_small_title:
                // Captured into the field at submit time, so the callback returns the name that
                // was sent even if the text changes while the request runs. An empty name is not
                // rejected here.
                nickName = et_nick_name.getText().toString();
                HashMap<String, String> body = new HashMap<>();
                body.put("service", "Customer.updateNickName");
                body.put("nick_name", nickName);
                body.put("user_id", String.valueOf(user_id));
                body.put("token", token);
                // The sign is computed from the map as filled so far, so any new request field
                // must be put before this line to be covered by it.
                body.put("sign", SignGenerate.generate(body));

                RetrofitUtil.getService().updateNickName(body).enqueue(new Callback<NickNameResult>() {
                    @Override
                    public void onResponse(Response<NickNameResult> response, Retrofit retrofit) {
                        // A ret of 200 is the only success code.
                        NickNameResult result = response.body();
                        if (result == null) {
                            // When the body is null, for example on an HTTP error, the HTTP status
                            // code is shown instead of a ret.
                            showToast(response.code());
                            return;
                        }
                        if (result.getRet() == 200) {
                            showToast("昵称修改成功");
                            Intent intentBack = new Intent();
                            intentBack.putExtra("nick_name", nickName);
                            setResult(RESULT_OK, intentBack);
                            finish();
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
        }
    }
}
