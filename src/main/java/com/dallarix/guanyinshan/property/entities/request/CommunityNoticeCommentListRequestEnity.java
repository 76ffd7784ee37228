/*
 * Carries a notice comment-list request: a comment id plus the paging strings pidt, ptarget and
 * pnum. It can be built in one call with the four-argument constructor or filled through setters
 * after the empty one; the fields have package access, so code in the same package can also set
 * them directly.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * ────────────────────────────────────────────────────────────
 * ├  [社区公告] 公告评论列表 请求实体
 *      rid	string	评论唯一标识
 *      pidt	string	是	列表数据获取时间戳，第一次请求填0，按时间向后拉取数据
 *      ptarget	string	是	首次填写0
 *      pnum	string	是	首次填写10
 *
 *
 * ────────────────────────────────────────────────────────────
 */

public class CommunityNoticeCommentListRequestEnity {
    String rid;//评论唯一标识
    String pidt;//列表数据获取时间戳，第一次请求填0，按时间向后拉取数据
    String ptarget;//首次填写0
    String pnum;//首次填写10

    public CommunityNoticeCommentListRequestEnity() {

    }
    /**
     * The order is rid, pidt, ptarget, pnum; all are strings, so going by the field comments a
     * first page is built as (rid, "0", "0", "10").
     */
    public CommunityNoticeCommentListRequestEnity(String rid, String pidt, String ptarget, String pnum) {
        this.rid = rid;
        this.pidt = pidt;
        this.ptarget = ptarget;
        this.pnum = pnum;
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
