/*
 * Only ret is mapped; this reply carries no data field.
 */
package com.evverix.Bicycle_Client.entity;

/**
 * 修改昵称的返回，不包在 Result 里。
 */
public class NickNameResult {
    private int ret;

    public int getRet() {
        return ret;
    }
}
