/*
 * Holds the order id, order number and pay type that pay for a travel order; it has setters only,
 * with no getters.
 */
package com.dallarix.guanyinshan.property.entities.request;


/**
 * 旅游订单支付
 */
public class TravelPayForRequestEntity {
    private String orderid;
    private String orderno;
    private String paytype;

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }
}
