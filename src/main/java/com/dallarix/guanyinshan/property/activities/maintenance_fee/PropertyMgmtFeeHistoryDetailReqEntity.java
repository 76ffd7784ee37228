/*
 * Request body for the payment-detail query; the detail screen sets only FnPaidID and serializes
 * it with Gson, so the field names are the JSON keys.
 */
package com.dallarix.guanyinshan.property.activities.maintenance_fee;

/**
 * @Desc : 查询物业费缴费历史明细
 */
public class PropertyMgmtFeeHistoryDetailReqEntity {

    private String FnPaidID;
    private String Trading;

    public String getFnPaidID() {
        return FnPaidID;
    }

    public void setFnPaidID(String FnPaidID) {
        this.FnPaidID = FnPaidID;
    }

    public String getTrading() {
        return Trading;
    }

    public void setTrading(String Trading) {
        this.Trading = Trading;
    }
}
