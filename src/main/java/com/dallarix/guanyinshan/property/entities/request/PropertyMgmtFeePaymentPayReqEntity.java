/*
 * Holds a fee-payment request: flat string fields for house, customer, pay type and point
 * deduction, plus a list of nested SyswinEntity items that each pair a revid with a revmoney.
 * Every amount is kept as text, and nothing in the class parses, sums or compares them, so
 * totalmoney is not checked against deductmoney or the revmoney values.
 */
package com.dallarix.guanyinshan.property.entities.request;

import java.util.List;

public class PropertyMgmtFeePaymentPayReqEntity {
    /**
     * A text flag; it is never turned into a boolean here, so any string is accepted.
     */
    private String ispoint;

    public String getIspoint() {
        return ispoint;
    }

    public void setIspoint(String ispoint) {
        this.ispoint = ispoint;
    }

    public String getPointval() {
        return pointval;
    }

    public void setPointval(String pointval) {
        this.pointval = pointval;
    }

    public String getDeductmoney() {
        return deductmoney;
    }

    public void setDeductmoney(String deductmoney) {
        this.deductmoney = deductmoney;
    }

    public String getTotalmoney() {
        return totalmoney;
    }

    public void setTotalmoney(String totalmoney) {
        this.totalmoney = totalmoney;
    }

    /**
     * Fields are declared in two blocks among the accessors; their order has no effect.
     */
    private String pointval;
    private String deductmoney;
    private String totalmoney;

    private String cstid;

    public String getCstid() {
        return cstid;
    }

    public void setCstid(String cstid) {
        this.cstid = cstid;
    }

    public String getHouseid() {
        return houseid;
    }

    public void setHouseid(String houseid) {
        this.houseid = houseid;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getPointdeductid() {
        return pointdeductid;
    }

    public void setPointdeductid(String pointdeductid) {
        this.pointdeductid = pointdeductid;
    }

    public List<SyswinEntity> getSyswin() {
        return syswin;
    }

    public void setSyswin(List<SyswinEntity> syswin) {
        this.syswin = syswin;
    }

    private String houseid;
    private String paytype;
    private String pointdeductid;
    /**
     * Stored by reference with no copy, and null until setSyswin is called.
     */
    private List<SyswinEntity> syswin;


    /**
     * Static nested class, so items can be built without an instance of the outer entity.
     */
    public static class SyswinEntity {
        private String revid;

        public String getRevid() {
            return revid;
        }

        public void setRevid(String revid) {
            this.revid = revid;
        }

        public String getRevmoney() {
            return revmoney;
        }

        public void setRevmoney(String revmoney) {
            this.revmoney = revmoney;
        }

        private String revmoney;
    }
}
