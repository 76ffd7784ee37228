/*
 * Carries a single operation time for a service valuation as a raw string; it stays null until the
 * setter runs, and toString prints it.
 */
package com.dallarix.guanyinshan.property.activities.repairservice.time.bean;

public class ServiceValuationBean {

    private String OpTime;

    public String getOpTime() {
        return OpTime;
    }

    public void setOpTime(String OpTime) {
        this.OpTime = OpTime;
    }

    @Override
    public String toString() {
        return "ServiceValuationBean{" +
                "OpTime='" + OpTime + '\'' +
                '}';
    }
}
