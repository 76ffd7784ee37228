/*
 * Holds the query for the work-order list; `RepairHistoryNewActivity` fills it and Gson writes
 * each field under its exact name (`ResID`, `CstID`, `OrgID` and so on) as the JSON in form field
 * `p7`. Renaming a field therefore changes the key the server receives.
 */
package com.dallarix.guanyinshan.property.activities.repairservice;

public class RepairListBean {

    private String ResID;//房产id
    private String CstID;//客户id
    private String OrgID;//公司id
    private String WorkOrdState;//派单状态
    private String WONoBasicName;//派单状态名称
    /**
     * Page and size are strings: the activity sends `page` as decimal text, for example "2", and
     * the size as "15".
     */
    private String PageSize;
    private String Page;

    public String getWorkOrdState() {
        return WorkOrdState;
    }

    public void setWorkOrdState(String workOrdState) {
        WorkOrdState = workOrdState;
    }

    public String getWONoBasicName() {
        return WONoBasicName;
    }

    public void setWONoBasicName(String WONoBasicName) {
        this.WONoBasicName = WONoBasicName;
    }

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

    public String getPageSize() {
        return PageSize;
    }

    public void setPageSize(String pageSize) {
        PageSize = pageSize;
    }

    public String getPage() {
        return Page;
    }

    public void setPage(String page) {
        Page = page;
    }

    public String getOrgID() {
        return OrgID;
    }

    public void setOrgID(String orgID) {
        OrgID = orgID;
    }

    @Override
    public String toString() {
        // Written to the log by `getRequestParams` before each query is sent.
        return "RepairListBean{" +
                "ResID='" + ResID + '\'' +
                ", CstID='" + CstID + '\'' +
                ", OrgID='" + OrgID + '\'' +
                ", WorkOrdState='" + WorkOrdState + '\'' +
                ", WONoBasicName='" + WONoBasicName + '\'' +
                ", PageSize='" + PageSize + '\'' +
                ", Page='" + Page + '\'' +
                '}';
    }

}
