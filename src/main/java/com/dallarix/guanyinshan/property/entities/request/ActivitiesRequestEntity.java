/*
 * Holds the parameters of an activity-list request for one community: a community id, a post flag
 * and the three paging values pidt, ptarget and pnum, all kept as strings with plain getters and
 * setters. It declares the paging fields itself rather than extending BaseListRequestEntity.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * ────────────────────────────────────────────────────────────
 * ├  [社区活动] 活动列表 请求实体
 *
 *
 * ────────────────────────────────────────────────────────────
 */

public class ActivitiesRequestEntity {
    private String communityid;
    /**
     * Kept as a string; nothing here checks or converts it, and a field left unset stays null.
     */
    private String ispost;
    private String pidt;
    private String pnum;
    private String ptarget;

    public String getCommunityid() {
        return communityid;
    }

    public void setCommunityid(String communityid) {
        this.communityid = communityid;
    }

    public String getIspost() {
        return ispost;
    }

    public void setIspost(String ispost) {
        this.ispost = ispost;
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
