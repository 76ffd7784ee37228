/*
 * Carries a single order id, readable only through getOrderid.
 */
package com.dallarix.guanyinshan.property.entities;


/**
 * 下单结果
 */
public class OrderEntity {
    private String orderid;

    public String getOrderid() {
        return orderid;
    }
}
