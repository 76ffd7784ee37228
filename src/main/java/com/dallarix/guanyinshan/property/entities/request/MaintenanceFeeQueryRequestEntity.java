/*
 * Holds one orderid whose payment result is queried, through a write-only setter.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 物业缴费结果查询
 */
public class MaintenanceFeeQueryRequestEntity {

    private String orderid;

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
