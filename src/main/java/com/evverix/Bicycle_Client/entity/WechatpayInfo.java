/*
 * Holds the seven WeChat Pay parameters as strings, readable only through getters. The field
 * _package keeps its underscore because package is a reserved word in Java and cannot be a field
 * name.
 */
package com.evverix.Bicycle_Client.entity;

/**
 * 微信支付参数，原样填入 PayReq。
 */
public class WechatpayInfo {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String _package;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String get_package() {
        return _package;
    }

    public String getSign() {
        return sign;
    }
}
