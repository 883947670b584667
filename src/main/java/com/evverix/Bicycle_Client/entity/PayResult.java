/*
 * Copies three known keys out of the pay call's raw result map. Missing keys, or a null map, leave
 * the fields null, so compare the status as "9000".equals(getResultStatus()).
 */
package com.evverix.Bicycle_Client.entity;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 返回结果的解析：resultStatus 为 "9000" 表示支付成功，result 为同步返回的
 * JSON 文本，memo 为说明。
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map gives an object with every field null instead of an exception.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
