/*
 * Holds rid plus the same pidt, ptarget and pnum paging strings as the refresh request, with plain
 * unchecked accessors.
 */
package com.dallarix.guanyinshan.property.entities.request;

public class ShopCommentRequestEntity {

    private String rid;
    private String pidt;
    private String ptarget;
    private String pnum;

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

    /**
     * The parameter is called ptype, yet it sets the ptarget field.
     */
    public void setPtarget(String ptype) {
        this.ptarget = ptype;
    }

    public String getPnum() {
        return pnum;
    }

    public void setPnum(String pnum) {
        this.pnum = pnum;
    }

}
