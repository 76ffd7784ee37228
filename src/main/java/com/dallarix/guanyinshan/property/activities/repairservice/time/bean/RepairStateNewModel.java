/*
 * Holds the state of one repair work order as plain values: the order number, the state text, and
 * the names and times of the people involved, all kept as strings with no parsing or checks. Four
 * lists attach the return visits, service valuations, feedback entries and work questions, each
 * held in a small bean of its own. Every field starts null and is filled only through its setter,
 * and toString joins all ten fields for logging.
 */
package com.dallarix.guanyinshan.property.activities.repairservice.time.bean;

import java.util.List;

public class RepairStateNewModel {

    private String MPeoName;
    private String OrdersPeopleDate;
    private String RSDate;
    private String RSPeo;
    private String WONo;
    private String WorkOrdState;
    /**
     * The four lists start null, not empty, so check for null before iterating. Setters store the
     * given list itself and getters return that same object, so a change made through either is
     * seen by both.
     */
    private List<ReturnVisitBean> ReturnVisit;
    private List<ServiceValuationBean> ServiceValuation;
    private List<WOdFeedbackBean> WOdFeedback;
    /**
     * Work questions use WorkQuestionModel, the type with ID, state and times, not
     * WorkQuestionBean.
     */
    private List<WorkQuestionModel> WorkQuestion;

    public String getMPeoName() {
        return MPeoName;
    }

    public void setMPeoName(String MPeoName) {
        this.MPeoName = MPeoName;
    }

    public String getOrdersPeopleDate() {
        return OrdersPeopleDate;
    }

    public void setOrdersPeopleDate(String OrdersPeopleDate) {
        this.OrdersPeopleDate = OrdersPeopleDate;
    }

    public String getRSDate() {
        return RSDate;
    }

    public void setRSDate(String RSDate) {
        this.RSDate = RSDate;
    }

    public String getRSPeo() {
        return RSPeo;
    }

    public void setRSPeo(String RSPeo) {
        this.RSPeo = RSPeo;
    }

    public List<ReturnVisitBean> getReturnVisit() {
        return ReturnVisit;
    }

    public void setReturnVisit(List<ReturnVisitBean> ReturnVisit) {
        this.ReturnVisit = ReturnVisit;
    }

    public List<ServiceValuationBean> getServiceValuation() {
        return ServiceValuation;
    }

    public void setServiceValuation(List<ServiceValuationBean> ServiceValuation) {
        this.ServiceValuation = ServiceValuation;
    }

    public String getWONo() {
        return WONo;
    }

    public void setWONo(String WONo) {
        this.WONo = WONo;
    }

    public List<WOdFeedbackBean> getWOdFeedback() {
        return WOdFeedback;
    }

    public void setWOdFeedback(List<WOdFeedbackBean> WOdFeedback) {
        this.WOdFeedback = WOdFeedback;
    }

    public String getWorkOrdState() {
        return WorkOrdState;
    }

    public void setWorkOrdState(String WorkOrdState) {
        this.WorkOrdState = WorkOrdState;
    }

    public List<WorkQuestionModel> getWorkQuestion() {
        return WorkQuestion;
    }

    public void setWorkQuestion(List<WorkQuestionModel> WorkQuestion) {
        this.WorkQuestion = WorkQuestion;
    }

    @Override
    public String toString() {
        return "RepairStateNewModel{" +
                "MPeoName='" + MPeoName + '\'' +
                ", OrdersPeopleDate='" + OrdersPeopleDate + '\'' +
                ", RSDate='" + RSDate + '\'' +
                ", RSPeo='" + RSPeo + '\'' +
                ", ReturnVisit=" + ReturnVisit +
                ", ServiceValuation=" + ServiceValuation +
                ", WONo='" + WONo + '\'' +
                ", WOdFeedback=" + WOdFeedback +
                ", WorkOrdState='" + WorkOrdState + '\'' +
                ", WorkQuestion=" + WorkQuestion +
                '}';
    }
}
