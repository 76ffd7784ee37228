/*
 * Holds a userid plus the pidt, pnum and ptarget paging strings. Here the setPtarget parameter
 * matches its field name.
 */
package com.dallarix.guanyinshan.property.entities.request;

public class UserInfoListRequestEntity {

    private String userid;
    private String pidt;
    private String pnum;
    private String ptarget;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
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
