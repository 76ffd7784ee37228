/*
 * Carries an order rid and a status string supplied by the caller, and the class does not fill in
 * the status itself.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 积分商品确认收货（status 02）
 */
public class ConfirmGetGoodsRequestEntity {

    private String rid;
    private String status;

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
