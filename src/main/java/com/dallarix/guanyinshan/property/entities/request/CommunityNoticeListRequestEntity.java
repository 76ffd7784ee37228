/*
 * Holds a notice-list request: an optional notice id, the paging strings pidt, ptarget and pnum,
 * and a category code. Each of the three constructors that take arguments sets more of these
 * fields, and any field a constructor skips stays null until its setter is called.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * ────────────────────────────────────────────────────────────
 * ├  [社区公告] 列表 请求实体
 *
 * ────────────────────────────────────────────────────────────
 */

public class CommunityNoticeListRequestEntity {
    String tourid;//公告id
    String pidt;//列表数据获取时间戳，第一次请求填0，按时间向后拉取数据
    String ptarget;//首次填写0
    String pnum;//首次填写10
    String typecode;//公告分类标识,不需要可传空字符串

    public CommunityNoticeListRequestEntity() {

    }
    /**
     * Leaves tourid and typecode null, which is not the same as the empty string that the typecode
     * comment allows.
     */
    public CommunityNoticeListRequestEntity(String pidt, String ptarget, String pnum) {
        this.pidt = pidt;
        this.ptarget = ptarget;
        this.pnum = pnum;
    }

    /**
     * Same as the three-argument form plus typecode; tourid still stays null.
     */
    public CommunityNoticeListRequestEntity(String pidt, String ptarget, String pnum,String typecode) {
        this.pidt = pidt;
        this.ptarget = ptarget;
        this.pnum = pnum;
        this.typecode = typecode;
    }

    /**
     * tourid comes first here even though it is assigned after the paging fields; with five
     * strings in a row, a shifted argument compiles but fills the wrong field.
     */
    public CommunityNoticeListRequestEntity(String tourid, String pidt, String ptarget, String pnum,String typecode) {
        this.pidt = pidt;
        this.ptarget = ptarget;
        this.pnum = pnum;
        this.tourid = tourid;
        this.typecode = typecode;
    }


    public String getTourid() {
        return tourid;
    }

    public void setTourid(String tourid) {
        this.tourid = tourid;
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

    public String getTypecode() {
        return typecode;
    }

    public void setTypecode(String typecode) {
        this.typecode = typecode;
    }
}
