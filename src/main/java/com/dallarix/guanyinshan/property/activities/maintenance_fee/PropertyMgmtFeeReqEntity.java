/*
 * Request body for the fee-detail and charge query of one resource and customer up to EndDate,
 * also naming an IPItemName. All four fields are strings, so the caller sets EndDate's date
 * format, not this class.
 */
package com.dallarix.guanyinshan.property.activities.maintenance_fee;

/**
 * @Desc : 物业费明细与计费RequestEntity
 */
public class PropertyMgmtFeeReqEntity {

    private String ResID;
    private String CstID;
    private String EndDate;
    private String IPItemName;

    public String getResID() {
        return ResID;
    }

    public void setResID(String ResID) {
        this.ResID = ResID;
    }

    public String getCstID() {
        return CstID;
    }

    public void setCstID(String CstID) {
        this.CstID = CstID;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String EndDate) {
        this.EndDate = EndDate;
    }

    public String getIPItemName() {
        return IPItemName;
    }

    public void setIPItemName(String IPItemName) {
        this.IPItemName = IPItemName;
    }
}
