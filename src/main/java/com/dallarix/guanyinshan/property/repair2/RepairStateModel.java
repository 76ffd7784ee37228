/*
 * Holds one step of a repair's state history as seven String properties, with getters, setters and
 * a toString. Values are stored as given, with no parsing, and an unset property is null.
 */
package com.dallarix.guanyinshan.property.repair2;

/**
 * 实体类-----状态经历
 */

public class RepairStateModel {
    /**
     * ID is only a string here, and nothing in this class makes it unique or required.
     */
    private String ID;
    private String ProblemState;
    private String QuesDesc;
    private String QuesDeti;
    /**
     * WholeTime and RSDate are raw text, with no unit or date format enforced.
     */
    private String WholeTime;
    private String WorkOrdState;
    private String RSDate;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getProblemState() {
        return ProblemState;
    }

    public void setProblemState(String problemState) {
        ProblemState = problemState;
    }

    public String getQuesDesc() {
        return QuesDesc;
    }

    public void setQuesDesc(String quesDesc) {
        QuesDesc = quesDesc;
    }

    public String getQuesDeti() {
        return QuesDeti;
    }

    public void setQuesDeti(String quesDeti) {
        QuesDeti = quesDeti;
    }

    public String getWholeTime() {
        return WholeTime;
    }

    public void setWholeTime(String wholeTime) {
        WholeTime = wholeTime;
    }

    public String getWorkOrdState() {
        return WorkOrdState;
    }

    public void setWorkOrdState(String workOrdState) {
        WorkOrdState = workOrdState;
    }

    public String getRSDate() {
        return RSDate;
    }

    public void setRSDate(String RSDate) {
        this.RSDate = RSDate;
    }

    /**
     * Concatenates every field with its field-name label. Null values print as 'null', and the
     * free-text QuesDesc and QuesDeti appear in full.
     */
    @Override
    public String toString() {
        return "RepairStateModel{" +
                "ID='" + ID + '\'' +
                ", ProblemState='" + ProblemState + '\'' +
                ", QuesDesc='" + QuesDesc + '\'' +
                ", QuesDeti='" + QuesDeti + '\'' +
                ", WholeTime='" + WholeTime + '\'' +
                ", WorkOrdState='" + WorkOrdState + '\'' +
                ", RSDate='" + RSDate + '\'' +
                '}';
    }
}
