/*
 * Holds one paystatus string; compare it as text, since it is not a boolean.
 */
package com.dallarix.guanyinshan.property.entities;

/**
 * 物业缴费结果（paystatus Y 已缴）
 */
public class MaintenanceQueryResponseEntity {

    private String paystatus;

    public String getPaystatus() {
        return paystatus;
    }
}
