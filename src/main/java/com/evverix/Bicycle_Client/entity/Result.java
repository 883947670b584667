/*
 * Generic envelope; T is chosen per call. data stays null when the JSON has no data field.
 */
package com.evverix.Bicycle_Client.entity;

/**
 * 接口统一返回结构：ret 为 200 表示成功，data 为业务数据。
 */
public class Result<T> {
    private int ret;
    private T data;

    public int getRet() {
        return ret;
    }

    public T getData() {
        return data;
    }
}
