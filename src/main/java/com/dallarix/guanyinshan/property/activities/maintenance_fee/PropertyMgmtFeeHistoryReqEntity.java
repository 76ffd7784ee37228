/*
 * Request body for the paged payment-history query, holding the resource and customer ids plus the
 * page size and page number. All four fields are strings, so the paging numbers come out as JSON
 * strings when serialized, and the field names serve as the keys.
 */
package com.dallarix.guanyinshan.property.activities.maintenance_fee;

/**
 * @Desc : 查询物业费缴费历史
 */
public class PropertyMgmtFeeHistoryReqEntity {

    private String ResID;
    private String CstID;
    private String PageSize;
    private String Page;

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

    public void setPageSize(String PageSize) {
        this.PageSize = PageSize;
    }

    public String getPage() {
        return Page;
    }

    public void setPage(String Page) {
        this.Page = Page;
    }
}
