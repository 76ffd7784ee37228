/*
 * Holds the single rid for an activity detail call, set through a write-only setter.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 活动详情请求
 */
public class ActivityDetailRequestEntity {

    private String rid;

    public void setRid(String rid) {
        this.rid = rid;
    }

}
