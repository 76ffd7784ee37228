/*
 * Wraps one return visit's date as an unparsed string, which stays null until set and is read and
 * written through its accessor pair and printed by toString.
 */
package com.dallarix.guanyinshan.property.activities.repairservice.time.bean;

public class ReturnVisitBean {

    private String ReturnVisitDate;

    public String getReturnVisitDate() {
        return ReturnVisitDate;
    }

    public void setReturnVisitDate(String ReturnVisitDate) {
        this.ReturnVisitDate = ReturnVisitDate;
    }

    @Override
    public String toString() {
        return "ReturnVisitBean{" +
                "ReturnVisitDate='" + ReturnVisitDate + '\'' +
                '}';
    }
}
