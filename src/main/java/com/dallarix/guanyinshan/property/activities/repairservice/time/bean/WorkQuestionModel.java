/*
 * Describes one question on a repair work order: its ID, problem state, the Complate value, a
 * description, a detail text, and its start and whole times. All seven values are plain strings
 * with no parsing, defaults or checks, so any of them may be null when read. It is the element
 * type of RepairStateNewModel's WorkQuestion list.
 */
package com.dallarix.guanyinshan.property.activities.repairservice.time.bean;

public class WorkQuestionModel {

    private String ID;
    private String ProblemState;
    private String Complate;
    private String QuesDesc;
    private String QuesDeti;
    /**
     * StartTime and WholeTime are kept as text, so code that compares or adds them must parse them
     * first; an unset one prints as 'null' in toString.
     */
    private String StartTime;
    private String WholeTime;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getProblemState() {
        return ProblemState;
    }

    public void setProblemState(String ProblemState) {
        this.ProblemState = ProblemState;
    }

    public String getComplate() {
        return Complate;
    }

    public void setComplate(String Complate) {
        this.Complate = Complate;
    }

    public String getQuesDesc() {
        return QuesDesc;
    }

    public void setQuesDesc(String QuesDesc) {
        this.QuesDesc = QuesDesc;
    }

    public String getQuesDeti() {
        return QuesDeti;
    }

    public void setQuesDeti(String QuesDeti) {
        this.QuesDeti = QuesDeti;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public String getWholeTime() {
        return WholeTime;
    }

    public void setWholeTime(String WholeTime) {
        this.WholeTime = WholeTime;
    }

    @Override
    public String toString() {
        return "WorkQuestionModel{" +
                "ID='" + ID + '\'' +
                ", ProblemState='" + ProblemState + '\'' +
                ", Complate='" + Complate + '\'' +
                ", QuesDesc='" + QuesDesc + '\'' +
                ", QuesDeti='" + QuesDeti + '\'' +
                ", StartTime='" + StartTime + '\'' +
                ", WholeTime='" + WholeTime + '\'' +
                '}';
    }
}
