/*
 * Pairs an orderid with a paytype string, both write-only, for paying a fee order.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 物业缴费支付
 */
public class MaintenanceFeePayForRequestEntity {

    private String orderid;
    private String paytype;

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }
}
