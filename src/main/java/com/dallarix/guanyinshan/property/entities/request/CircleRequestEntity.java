/*
 * Describes a community-circle topic-list request: type ids as an array, community types as a
 * list, the paging strings pidt, ptarget and pnum, a sort value and a carry-over string. Every
 * field is set and read through plain accessors with no validation.
 */
package com.dallarix.guanyinshan.property.entities.request;

import java.util.List;

/**
 * ────────────────────────────────────────────────────────────
 * ├  [社区圈] 主题列表
 *
 * ────────────────────────────────────────────────────────────
 */

public class CircleRequestEntity {
    private String[] typeid;//命令类
    private List<String> communitytype;//业主信息
    private String pidt;
    private String ptarget;
    private String pnum;
    private String sort;
    private String carryoverdata;

    public String[] getTypeid() {
        return typeid;
    }

    /**
     * Keeps the array reference the caller passes, so later edits to that array also change this
     * request; getTypeid hands back the same array.
     */
    public void setTypeid(String[] typeid) {
        this.typeid = typeid;
    }

    public List<String> getCommunitytype() {
        return communitytype;
    }

    /**
     * Stores the list reference as given, and accepts both null and an empty list unchanged.
     */
    public void setCommunitytype(List<String> communitytype) {
        this.communitytype = communitytype;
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

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getCarryoverdata() {
        return carryoverdata;
    }

    public void setCarryoverdata(String carryoverdata) {
        this.carryoverdata = carryoverdata;
    }
}
