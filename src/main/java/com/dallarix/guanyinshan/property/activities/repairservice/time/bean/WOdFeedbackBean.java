/*
 * Carries one feedback entry's WOTime as a raw string, null until set, with a getter, a setter and
 * a toString for logging.
 */
package com.dallarix.guanyinshan.property.activities.repairservice.time.bean;

public class WOdFeedbackBean {

    private String WOTime;

    public String getWOTime() {
        return WOTime;
    }

    public void setWOTime(String WOTime) {
        this.WOTime = WOTime;
    }

    @Override
    public String toString() {
        return "WOdFeedbackBean{" +
                "WOTime='" + WOTime + '\'' +
                '}';
    }
}
