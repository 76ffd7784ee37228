/*
 * Holds the paging inputs and a list of category rids for a points-shop list call, and ptarget is
 * the one field that can be read back.
 */
package com.dallarix.guanyinshan.property.entities.request;

import java.util.List;

/**
 * 积分商品列表请求（type 为分类 rid 列表）
 */
public class IntegralShopListRequestEntity {

    private String pidt;
    private String ptarget;
    private String pnum;
    /**
     * setType keeps the caller's list itself, so later changes to that list alter this request.
     */
    private List<String> type;

    public String getPtarget() {
        return ptarget;
    }

    public void setPidt(String pidt) {
        this.pidt = pidt;
    }

    public void setPtarget(String ptarget) {
        this.ptarget = ptarget;
    }

    public void setPnum(String pnum) {
        this.pnum = pnum;
    }

    public void setType(List<String> type) {
        this.type = type;
    }
}
