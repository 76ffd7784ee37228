/*
 * Carries one tour order through getters only: identifiers, amounts, line name, adult and child
 * counts, status and time, all as strings.
 */
package com.dallarix.guanyinshan.property.entities;


/**
 * 旅游订单（报名结果与订单列表的一行）
 */
public class TravelPayForResponse {
    private String orderid;
    /**
     * ordernum and orderno are separate fields with separate getters, and this class does not
     * relate them.
     */
    private String ordernum;
    private String orderno;
    /**
     * money and price are strings, so any sum needs parsing first, for example new
     * BigDecimal("12.50").
     */
    private String money;
    private String price;
    private String linename;
    private String adultnum;
    private String childnum;
    private String orderstatus;
    private String ordertime;

    public String getOrderid() {
        return orderid;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public String getOrderno() {
        return orderno;
    }

    public String getMoney() {
        return money;
    }

    public String getPrice() {
        return price;
    }

    public String getLinename() {
        return linename;
    }

    public String getAdultnum() {
        return adultnum;
    }

    public String getChildnum() {
        return childnum;
    }

    public String getOrderstatus() {
        return orderstatus;
    }

    public String getOrdertime() {
        return ordertime;
    }
}
