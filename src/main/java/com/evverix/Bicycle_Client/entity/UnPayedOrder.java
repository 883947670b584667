/*
 * Plain data holder, with getters and setters, for a user's outstanding state: an identity flag, a
 * recharge flag, an unpaid amount, and, for unpaid and for unlocked orders, a count plus a single
 * OrderDetail. The fields are package-private, so code in this package can also read or write them
 * without the accessors.
 */
package com.evverix.Bicycle_Client.entity;

public class UnPayedOrder {
    int identity_approved;  // 未认证
    float remain;   //未支付的余额
    int remaining_approved;  //余额未充值
    int unLockedCount;  //未开锁的订单个数
    /**
     * Holds only one order even though unLockedCount can be larger; nothing here keeps the count
     * and the order consistent.
     */
    OrderDetail unLockedOrder;   //未开锁的订单

    public int getIdentity_approved() {
        return identity_approved;
    }

    public void setIdentity_approved(int identity_approved) {
        this.identity_approved = identity_approved;
    }

    public int getRemaining_approved() {
        return remaining_approved;
    }

    public void setRemaining_approved(int remaining_approved) {
        this.remaining_approved = remaining_approved;
    }

    public float getRemain() {
        return remain;
    }

    public void setRemain(float remain) {
        this.remain = remain;
    }

    int unPayedCount;   //未支付的订单个数
    OrderDetail unPayedorder;   //未支付的订单

    public int getUnPayedCount() {
        return unPayedCount;
    }

    public void setUnPayedCount(int unPayedCount) {
        this.unPayedCount = unPayedCount;
    }

    public OrderDetail getUnPayedorder() {
        return unPayedorder;
    }

    public void setUnPayedorder(OrderDetail unPayedorder) {
        this.unPayedorder = unPayedorder;
    }

    public int getUnLockedCount() {
        return unLockedCount;
    }

    public void setUnLockedCount(int unLockedCount) {
        this.unLockedCount = unLockedCount;
    }

    public OrderDetail getUnLockedOrder() {
        return unLockedOrder;
    }

    public void setUnLockedOrder(OrderDetail unLockedOrder) {
        this.unLockedOrder = unLockedOrder;
    }
}
