/*
 * Carries one house id string for a fee-list request; the field comment ties it to the owner's
 * wid, and nothing here checks it.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * ────────────────────────────────────────────────────────────
 * ├  [缴费中心] 列表 请求实体
 * <p>
 * 传输业主的wid
 * <p>
 * ────────────────────────────────────────────────────────────
 */

public class MaintenanceFeeRequestEntity {
    private String houseid;// 传输业主的wid

    public String getHouseid() {
        return houseid;
    }

    public void setHouseid(String houseid) {
        this.houseid = houseid;
    }
}
