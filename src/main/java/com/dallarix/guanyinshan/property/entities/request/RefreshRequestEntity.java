/*
 * Holds the three paging strings pidt, ptarget and pnum, each set and read without checks.
 */
package com.dallarix.guanyinshan.property.entities.request;

public class RefreshRequestEntity {

    private String pidt;
    private String ptarget;
    private String pnum;

    /**
     * Explicit no-argument constructor that leaves all three fields null.
     */
    public RefreshRequestEntity() {

    }

    public String getPidt() {
        return pidt;
    }

    public String getPtarget() {
        return ptarget;
    }

    public String getPnum() {
        return pnum;
    }

    public void setPidt(String pidt) {
        this.pidt = pidt;
    }

    /**
     * The parameter is named ptype, but its value is stored in ptarget.
     */
    public void setPtarget(String ptype) {
        this.ptarget = ptype;
    }

    public void setPnum(String pnum) {
        this.pnum = pnum;
    }
}
