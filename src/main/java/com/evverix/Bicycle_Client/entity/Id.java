/*
 * Wrapper read from a Result's data; only id is mapped.
 */
package com.evverix.Bicycle_Client.entity;

/**
 * 新建订单的 id。
 */
public class Id {
    private int id;

    public int getId() {
        return id;
    }
}
