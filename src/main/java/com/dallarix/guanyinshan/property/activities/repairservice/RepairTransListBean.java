/*
 * Holds the query for the second work-order request; `getRequestTransParams` serializes it with
 * Gson into `p7`, using the field names as JSON keys. That method sets only `ResID`, `OrgID`,
 * `Page` and `PageSize`; `ID` and `CstID` stay null, and Gson omits null fields by default.
 */
package com.dallarix.guanyinshan.property.activities.repairservice;

public class RepairTransListBean {

    private String ID;
    private String OrgID;
    private String CstID;
    private String ResID;

    private String PageSize;
    private String Page;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getOrgID() {
        return OrgID;
    }

    public void setOrgID(String OrgID) {
        this.OrgID = OrgID;
    }

    public String getCstID() {
        return CstID;
    }

    public void setCstID(String CstID) {
        this.CstID = CstID;
    }

    public String getResID() {
        return ResID;
    }

    public void setResID(String ResID) {
        this.ResID = ResID;
    }


    public String getPageSize() {
        return PageSize;
    }

    public void setPageSize(String PageSize) {
        this.PageSize = PageSize;
    }

    public String getPage() {
        return Page;
    }

    public void setPage(String Page) {
        this.Page = Page;
    }

    @Override
    public String toString() {
        return "RepairTransListBean{" +
                "ID='" + ID + '\'' +
                ", OrgID='" + OrgID + '\'' +
                ", CstID='" + CstID + '\'' +
                ", ResID='" + ResID + '\'' +

                ", PageSize='" + PageSize + '\'' +
                ", Page='" + Page + '\'' +
                '}';
    }
}
