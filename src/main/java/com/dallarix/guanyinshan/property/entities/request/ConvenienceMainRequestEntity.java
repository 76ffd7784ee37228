/*
 * Holds the paging and filter inputs for a merchant list call: type and seq arrays, page number,
 * action type and pnum.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 便民商家列表请求 (conveniencelistapi)：type 为一级分类，actiontype 为 first/refresh/load
 */
public class ConvenienceMainRequestEntity {

    /**
     * setType and setSeq store the caller's arrays themselves, so changing an array afterward
     * changes this request.
     */
    private String[] type;
    private String[] seq;
    private String pageno;
    private String actiontype;
    private String pnum;

    public void setType(String[] type) {
        this.type = type;
    }

    public void setSeq(String[] seq) {
        this.seq = seq;
    }

    public void setPageno(String pageno) {
        this.pageno = pageno;
    }

    public void setActiontype(String actiontype) {
        this.actiontype = actiontype;
    }

    public void setPnum(String pnum) {
        this.pnum = pnum;
    }
}
