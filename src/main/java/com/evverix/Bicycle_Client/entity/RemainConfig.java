/*
 * One preset top-up amount; a list of these gives the choices.
 */
package com.evverix.Bicycle_Client.entity;

/**
 * 钱包充值的可选金额（元）。
 */
public class RemainConfig {
    private double remain;

    public double getRemain() {
        return remain;
    }
}
