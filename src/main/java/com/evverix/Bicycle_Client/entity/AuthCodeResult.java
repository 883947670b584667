/*
 * Read-only reply holder; statusMsg carries the server's text for the status code.
 */
package com.evverix.Bicycle_Client.entity;

/**
 * 短信验证码结果，statusCode 为 200 表示发送成功。
 */
public class AuthCodeResult {
    private int statusCode;
    private String statusMsg;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }
}
