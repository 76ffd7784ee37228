/*
 * Carries the rid of the item to delete plus a carryoverdata string, and both can only be set.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 删除帖子/评论请求
 */
public class DeleteRequestEntity {

    private String rid;
    private String carryoverdata;

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setCarryoverdata(String carryoverdata) {
        this.carryoverdata = carryoverdata;
    }

}
