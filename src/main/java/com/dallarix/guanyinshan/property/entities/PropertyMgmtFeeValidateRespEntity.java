/*
 * Two read-only strings; isvalid is a text flag to compare by value, and cstid is read beside it.
 */
package com.dallarix.guanyinshan.property.entities;

/**
 * 房产缴费校验（isvalid Y 可缴费；cstid 为缴费客户）
 */
public class PropertyMgmtFeeValidateRespEntity {

    private String isvalid;
    private String cstid;

    public String getIsvalid() {
        return isvalid;
    }

    public String getCstid() {
        return cstid;
    }
}
