/*
 * Holds the user id and four more string fields of a personal post list request. Of all the
 * fields, only ptarget can be read back; the others have setters only.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 个人帖子列表请求
 */
public class UserListRequestEntity {

    private String userid;
    private String pidt;
    private String ptarget;
    private String pnum;
    private String carryoverdata;

    public void setUserid(String userid) {
        this.userid = userid;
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

    public void setCarryoverdata(String carryoverdata) {
        this.carryoverdata = carryoverdata;
    }

}
