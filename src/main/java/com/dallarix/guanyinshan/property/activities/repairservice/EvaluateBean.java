/*
 * Carries the fields of a service evaluation; RepairEvaluateActivity fills it and Gson serializes
 * it into the p7 form value. Gson takes JSON keys from field names by default, so the capitalized
 * names become keys such as WOID and Score.
 */
package com.dallarix.guanyinshan.property.activities.repairservice;

public class EvaluateBean {

    private String WOID;
    /**
     * Holds the rating as text, for example "4.5"; when it is null, Gson's default settings leave
     * the key out.
     */
    private String Score;
    private String Satisfaction;
    private String Evaluation;
    private String Memo;

    public void setWOID(String WOID) {
        this.WOID = WOID;
    }

    public void setScore(String Score) {
        this.Score = Score;
    }

    public void setSatisfaction(String Satisfaction) {
        this.Satisfaction = Satisfaction;
    }

    public void setEvaluation(String Evaluation) {
        this.Evaluation = Evaluation;
    }

    public void setMemo(String Memo) {
        this.Memo = Memo;
    }

    public String getWOID() {
        return WOID;
    }

    public String getScore() {
        return Score;
    }

    public String getSatisfaction() {
        return Satisfaction;
    }

    public String getEvaluation() {
        return Evaluation;
    }

    public String getMemo() {
        return Memo;
    }

    @Override
    public String toString() {
        return "EvaluateBean{" +
                "WOID='" + WOID + '\'' +
                ", Score='" + Score + '\'' +
                ", Satisfaction='" + Satisfaction + '\'' +
                ", Evaluation='" + Evaluation + '\'' +
                ", Memo='" + Memo + '\'' +
                '}';
    }
}
