/*
 * Gathers an exchange order of item rid, points value, recipient name, telephone, houseid and
 * address, all as write-only strings.
 */
package com.dallarix.guanyinshan.property.entities.request;


/**
 * 商品兑换下单
 */
public class IntegralShopExChangeRequestEntity {
    private String rid;
    /**
     * integralvalue is text, so a cost of 500 points is set as "500". This class does not compare
     * it with any balance.
     */
    private String integralvalue;
    private String name;
    private String telephone;
    private String houseid;
    private String address;

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setIntegralvalue(String integralvalue) {
        this.integralvalue = integralvalue;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setHouseid(String houseid) {
        this.houseid = houseid;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
