// Stand-in for the WeChat open SDK's IWXAPI implementation. WeChat pay is billing, so the
// "WeChat app" here never pays: a payment request comes back as cancelled (errCode -2) to the
// app's <package>.wxapi.WXPayEntryActivity, as the real WeChat app answers. Only test code (a
// Robolectric shadow of pay) may answer paid.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXApiImpl implements IWXAPI {

    private static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String PREPAY_ID = "_wxapi_payresp_prepayid";

    private final Context context;

    WXApiImpl(Context context) {
        this.context = context;
    }

    /** No WeChat app to register with here; the registration always succeeds. */
    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    /** Sends a payment to "WeChat"; its answer starts the app's WXPayEntryActivity. */
    @Override
    public boolean sendReq(BaseReq req) {
        if (!(req instanceof PayReq)) {
            return false;
        }
        PayResp resp = pay((PayReq) req);
        Intent intent = new Intent()
                .setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(ERR_CODE, resp.errCode)
                .putExtra(PREPAY_ID, resp.prepayId);
        context.startActivity(intent);
        return true;
    }

    /** WeChat's answer to a payment: billing, so never paid here, the payment is cancelled (-2). */
    public PayResp pay(PayReq req) {
        PayResp resp = new PayResp();
        resp.errCode = -2;
        resp.prepayId = req.prepayId;
        return resp;
    }

    /** Turns an answer started by sendReq into a PayResp for the handler. */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(ERR_CODE)) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.errCode = intent.getIntExtra(ERR_CODE, -1);
        resp.prepayId = intent.getStringExtra(PREPAY_ID);
        handler.onResp(resp);
        return true;
    }
}
