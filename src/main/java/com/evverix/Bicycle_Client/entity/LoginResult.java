/*
 * Login reply holder. The token and user_id identify the user on later signed requests;
 * CouponActivity sends both.
 */
package com.evverix.Bicycle_Client.entity;

/**
 * 登录结果；user_id 为 int，存入 SPUtil 后按 int 读回。
 */
public class LoginResult {
    private String token;
    private int user_id;
    private int isFirstBind;
    private Customer customer;

    public String getToken() {
        return token;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getIsFirstBind() {
        return isFirstBind;
    }

    public Customer getCustomer() {
        return customer;
    }
}
