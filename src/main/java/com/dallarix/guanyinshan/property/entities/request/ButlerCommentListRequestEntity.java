/*
 * Builds a request for a page of comments, combining a comment id and a staff id with the paging
 * strings pidt, ptarget and pnum. Callers either use the empty constructor and the setters, or use
 * the four-argument constructor and then call setRid when a comment id is needed.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * ────────────────────────────────────────────────────────────
 * ├  [点五管家] 评论列表 请求实体
 *      pidt, ptarget, pnum以及  评论唯一标识rid
 *
 * ────────────────────────────────────────────────────────────
 */

public class ButlerCommentListRequestEntity {
    /**
     * The fields have package access, so other classes in this package can read or write them
     * without the accessors.
     */
    String rid;//评论唯一标识
    String staffid;
    String pidt;//查询时间
    String ptarget;// 向后查询pnum条
    String pnum;//查询数量

    public ButlerCommentListRequestEntity() {

    }

    /**
     * Leaves rid null; call setRid afterwards if the request must name a comment.
     */
    public ButlerCommentListRequestEntity(String staffid,String pidt, String ptarget, String pnum) {
        this.staffid = staffid;
        this.pidt = pidt;
        this.ptarget = ptarget;
        this.pnum = pnum;
    }

    public String getStaffid() {
        return staffid;
    }

    public void setStaffid(String staffid) {
        this.staffid = staffid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getPidt() {
        return pidt;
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

    public String getPnum() {
        return pnum;
    }

    public void setPnum(String pnum) {
        this.pnum = pnum;
    }
}
