package com.evverix.Bicycle_Client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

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
 * Screen for reporting a bike parked where it must not be. It is the fault report without the
 * fault type: photo, scan and back work as there (same binder, same result handling); only the
 * submit differs and is sent as ParkUpload.add.
 */
public class ViolationToReportActivity extends FailureToReportActivity {

    private HashMap<String, String> body;

    /**
     * The fault report's onCreate sets its own layout; this screen shows its own instead, which
     * carries the same ids (the fault type grid is there but hidden).
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_violation_to_report);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("违停上报", true, "", this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tv_submit) {
            super.onClick(v);
            return;
        }
        String bikeNo = etBikeNo.getText().toString();
        if (TextUtils.isEmpty(urlCard1)) {
            showToast("上传图片不能为空！");
        } else if (TextUtils.isEmpty(bikeNo)) {
            showToast("车牌号不能为空！");
        } else {
            body = new HashMap<>();
            body.put("service", "ParkUpload.add");
            body.put("bike_no", bikeNo);
            body.put("service_img", urlCard1);
            body.put("content", etContent.getText().toString());
            if (SPUtil.contains(mContext, "user_id")) {
                add("" + ((int) SPUtil.get(mContext, "user_id", 0)));
            } else {
                showPopupWindow();
            }
        }
    }

    /** Signs the report as the given user ("0" for anonymous) and sends it. */
    private void add(String userId) {
        body.put("user_id", userId);
        body.put("sign", SignGenerate.generate(body));
        RetrofitUtil.getService().uploadPark(body).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Response<Result> response, Retrofit retrofit) {
                Result result = response.body();
                if (result == null) {
                    showToast(response.code());
                    return;
                }
                if (result.getRet() == 200) {
                    showToast("感谢您的上报信息，我们会及时处理");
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

    /** The signed-out choice: sign in first, or report anonymously. */
    @Override
    public void showPopupWindow() {
        int width = getWindowManager().getDefaultDisplay().getWidth();
        View contentView = LayoutInflater.from(this).inflate(R.layout.window_service, null);
        final PopupWindow popupWindow = new PopupWindow(contentView);
        contentView.findViewById(R.id.login).setOnClickListener(v -> {
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("from", 2);
            startActivity(intent);
            popupWindow.dismiss();
        });
        contentView.findViewById(R.id.anonymous_submit).setOnClickListener(v -> {
            popupWindow.dismiss();
            add("0");
        });
        popupWindow.setWidth((int) (width * 0.7));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        grayLayout.setVisibility(View.VISIBLE);
        popupWindow.setOnDismissListener(() -> grayLayout.setVisibility(View.GONE));
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }
}
