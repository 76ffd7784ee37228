/*
 * Holds the two strings a house-inspection request carries, id and uesrid, each with its own
 * getter and setter and no checks; both stay null until they are set.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * ────────────────────────────────────────────────────────────
 * ├  房屋巡检 id
 * <p>
 * <p>
 * ────────────────────────────────────────────────────────────
 */

public class HouseInspectorRequest {
    private String id;
    private String uesrid;

    public String getUesrid() {
        return uesrid;
    }

    public void setUesrid(String uesrid) {
        this.uesrid = uesrid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
