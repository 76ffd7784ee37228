/*
 * Collects the parameters for an activity comment list call. ptarget is the one field with a
 * getter, and rid, pidt and pnum can only be set.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 活动评论列表请求
 */
public class ActivityCommentListRequestEntity {

    private String rid;
    private String pidt;
    private String ptarget;
    private String pnum;

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setPidt(String pidt) {
        this.pidt = pidt;
    }

    public String getPtarget() {
        return ptarget;
    }

    public void setPtarget(String ptarget) {
        this.ptarget = ptarget;
    }

    public void setPnum(String pnum) {
        this.pnum = pnum;
    }

}
