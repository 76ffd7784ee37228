/*
 * Carries a single ResID string with accessors; toString renders it as CtsBean{ResID='...'},
 * printing null when unset.
 */
package com.dallarix.guanyinshan.property.activities.repairservice;

public class CtsBean {

    private String ResID;

    public void setResID(String ResID) {
        this.ResID = ResID;
    }

    public String getResID() {
        return ResID;
    }


    @Override
    public String toString() {
        return "CtsBean{" +
                "ResID='" + ResID + '\'' +
                '}';
    }
}
