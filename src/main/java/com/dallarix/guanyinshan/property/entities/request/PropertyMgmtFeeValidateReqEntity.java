/*
 * Holds a single houseid string for a fee-validation request, with no checks.
 */
package com.dallarix.guanyinshan.property.entities.request;

public class PropertyMgmtFeeValidateReqEntity {

    private String houseid;

    public String getHouseid() {
        return houseid;
    }

    public void setHouseid(String houseid) {
        this.houseid = houseid;
    }

}
