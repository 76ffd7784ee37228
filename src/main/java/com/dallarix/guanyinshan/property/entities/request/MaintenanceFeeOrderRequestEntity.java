/*
 * Holds the houseid for which a fee order is created, readable and writable.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 物业缴费生成订单
 */
public class MaintenanceFeeOrderRequestEntity {

    private String houseid;

    public String getHouseid() {
        return houseid;
    }

    public void setHouseid(String houseid) {
        this.houseid = houseid;
    }
}
