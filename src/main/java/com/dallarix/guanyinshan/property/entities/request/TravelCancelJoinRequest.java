/*
 * Holds the order id, order number and user id that cancel a travel order; it has setters only,
 * with no getters.
 */
package com.dallarix.guanyinshan.property.entities.request;


/**
 * 取消旅游订单
 */
public class TravelCancelJoinRequest {
    private String orderid;
    private String orderno;
    private String userid;

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
