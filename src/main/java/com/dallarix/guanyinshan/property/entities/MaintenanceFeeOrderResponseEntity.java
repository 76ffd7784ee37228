/*
 * Holds one order id string; the class has no getter or setter for it.
 */
package com.dallarix.guanyinshan.property.entities;

/**
 * 物业缴费订单
 */
public class MaintenanceFeeOrderResponseEntity {

    private String orderid;
}
