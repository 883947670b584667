/*
 * Read-only coupon holder. Amounts and expiry arrive as text, so parse them before comparing or
 * doing arithmetic.
 */
package com.evverix.Bicycle_Client.entity;

/**
 * 优惠券：coupon_type 0 为抵扣金额，其他为折扣；status 1 已使用，2 已过期；over_timestamp 为到期时间（秒）。
 */
public class CouponData {
    private int id;
    private int coupon_type;
    private int status;
    private String deduction;
    private String discount;
    /**
     * Seconds as text; for example, "60" becomes 60000 for Java's millisecond time.
     */
    private String over_timestamp;

    public int getId() {
        return id;
    }

    public int getCoupon_type() {
        return coupon_type;
    }

    public int getStatus() {
        return status;
    }

    public String getDeduction() {
        return deduction;
    }

    public String getDiscount() {
        return discount;
    }

    public String getOver_timestamp() {
        return over_timestamp;
    }
}
