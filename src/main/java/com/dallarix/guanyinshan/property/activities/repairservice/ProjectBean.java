/*
 * Carries a single HandSetNo string with accessors; toString renders it as
 * ProjectBean{HandSetNo='...'}, showing null when unset.
 */
package com.dallarix.guanyinshan.property.activities.repairservice;

public class ProjectBean {

    private String HandSetNo;

    public void setHandSetNo(String HandSetNo) {
        this.HandSetNo = HandSetNo;
    }

    public String getHandSetNo() {
        return HandSetNo;
    }

    @Override
    public String toString() {
        return "ProjectBean{" +
                "HandSetNo='" + HandSetNo + '\'' +
                '}';
    }
}
