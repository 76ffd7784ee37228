/*
 * Carries the single housesId string for an open-door request; it stays null until setHousesId is
 * called, and its getter returns it unchanged.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * ────────────────────────────────────────────────────────────
 * ├  [门禁] 开门的 请求实体
 *
 * 传输ID
 *
 * ────────────────────────────────────────────────────────────
 */

public class OpenDoorRequestEntity {
    private String housesId;

    public String getHousesId() {
        return housesId;
    }

    public void setHousesId(String housesId) {
        this.housesId = housesId;
    }
}
