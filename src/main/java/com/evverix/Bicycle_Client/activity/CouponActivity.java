/*
 * Reads a code from the input and signs a Coupon.promoCode request with the stored user id and
 * token. It then sends the request asynchronously. On success it reports RESULT_OK and closes;
 * otherwise it shows the server or network error toast. One listener handles both the submit
 * button and the action bar's back control.
 */
package com.evverix.Bicycle_Client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evverix.Bicycle_Client.R;
import com.evverix.Bicycle_Client.entity.Result;
import com.evverix.Bicycle_Client.retrofit.RetrofitUtil;
import com.evverix.Bicycle_Client.utils.SPUtil;
import com.evverix.Bicycle_Client.utils.SignGenerate;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Redeems a promo code for a coupon (Coupon.promoCode); closes with RESULT_OK on success.
 */
public class CouponActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound in onCreate after setContentView, so it is null before that.
     */
    EditText etCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        // Passing this routes the back control's click (iv_back) into onClick below.
        initActionBar("兑换优惠券", true, "", this);
        etCode = (EditText) findViewById(R.id.et_code);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // Trimmed, so a code made only of spaces counts as empty.
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast("兑换码不能为空！");
                } else {
                    exchange(code);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void exchange(String code) {
        HashMap<String, String> body = new HashMap<>();
        body.put("service", "Coupon.promoCode");
        body.put("code", code);
        // user_id is stored as an int and sent as text, for example "0" when nothing is stored.
        body.put("user_id", String.valueOf((int) SPUtil.get(mContext, "user_id", 0)));
        body.put("token", (String) SPUtil.get(mContext, "token", ""));
        // The sign is computed last, over every field put before it, so a field added after this
        // line would not be covered by it.
        body.put("sign", SignGenerate.generate(body));
        RetrofitUtil.getService().getPromoCode(body).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Response<Result> response, Retrofit retrofit) {
                Result result = response.body();
                if (result.getRet() == 200) {
                    showToast("兑换成功");
                    setResult(RESULT_OK);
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
    }
}
