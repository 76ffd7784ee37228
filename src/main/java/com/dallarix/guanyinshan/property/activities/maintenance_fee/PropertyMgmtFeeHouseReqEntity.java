/*
 * Single-field request body for the payable-property lookup; the field name ResID becomes the JSON
 * key.
 */
package com.dallarix.guanyinshan.property.activities.maintenance_fee;

/**
 * @Desc : 查询可缴费用房产
 */
public class PropertyMgmtFeeHouseReqEntity {

    private String ResID;

    public String getResID() {
        return ResID;
    }

    public void setResID(String ResID) {
        this.ResID = ResID;
    }
}
