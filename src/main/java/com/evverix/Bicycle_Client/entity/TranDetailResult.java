/*
 * Transaction row holder. The amount and timestamp arrive as text and need parsing before
 * arithmetic or date formatting.
 */
package com.evverix.Bicycle_Client.entity;

/**
 * 交易明细：tran_type 0 押金充值、1 钱包充值、2 押金提现、3 骑行消费；payment 0 余额、1 微信、2 支付宝。
 */
public class TranDetailResult {
    private int tran_type;
    private int payment;
    private String total_amount;
    private String tran_timestamp;

    public int getTran_type() {
        return tran_type;
    }

    public int getPayment() {
        return payment;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getTran_timestamp() {
        return tran_timestamp;
    }
}
