/*
 * Carries a single WOID string with accessors; toString renders it as
 * RepairDetaisBean{WOID='...'}, printing null when unset.
 */
package com.dallarix.guanyinshan.property.activities.repairservice;

public class RepairDetaisBean {

    private String WOID;

    public void setWOID(String WOID) {
        this.WOID = WOID;
    }

    public String getWOID() {
        return WOID;
    }



    @Override
    public String toString() {
        return "RepairDetaisBean{" +
                "WOID='" + WOID + '\'' +
                '}';
    }
}
