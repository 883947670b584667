/*
 * Holds the score as text, as the server sends it.
 */
package com.evverix.Bicycle_Client.entity;

/**
 * 信用总分。
 */
public class CreditResult {
    private String sum;

    public String getSum() {
        return sum;
    }
}
