/*
 * Request body for a fee payment with three string fields, whose names become the JSON keys when
 * serialized with Gson. PaidMoney holds the amount as text, so its format is whatever the caller
 * supplies.
 */
package com.dallarix.guanyinshan.property.activities.maintenance_fee;

/**
 * @Desc : 物业费缴费RequestEntity
 */
public class PropertyMgmtFeePaymentReqEntity {

    private String RevID;
    private String PaidMoney;
    private String TradingID;


    public String getRevID() {
        return RevID;
    }

    public void setRevID(String RevID) {
        this.RevID = RevID;
    }

    public String getPaidMoney() {
        return PaidMoney;
    }

    public void setPaidMoney(String PaidMoney) {
        this.PaidMoney = PaidMoney;
    }

    public String getTradingID() {
        return TradingID;
    }

    public void setTradingID(String TradingID) {
        this.TradingID = TradingID;
    }
}
