// Stand-in for the Alipay SDK's PayTask. Alipay is billing, so this never pays: payV2 answers as
// if the payment was not made. Only test code (a Robolectric shadow of payV2) may answer paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String getVersion() {
        return "15.0.0";
    }

    /** Answers unpaid: resultStatus 6001 (cancelled), a memo and an empty result. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "支付已取消");
        result.put("result", "");
        return result;
    }
}
