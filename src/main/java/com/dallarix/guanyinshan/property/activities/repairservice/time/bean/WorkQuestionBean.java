/*
 * Holds only a StartTime string for a work question, null until set; the order model's
 * WorkQuestion list uses WorkQuestionModel instead.
 */
package com.dallarix.guanyinshan.property.activities.repairservice.time.bean;

public class WorkQuestionBean {

    private String StartTime;

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    @Override
    public String toString() {
        return "WorkQuestionBean{" +
                "StartTime='" + StartTime + '\'' +
                '}';
    }
}
