/*
 * Holds one text value, message, readable only through its getter.
 */
package com.evverix.Bicycle_Client.entity;

/**
 * 押金退还结果，message 用于提示。
 */
public class WithdrawResult {
    private String message;

    public String getMessage() {
        return message;
    }
}
