/*
 * Holds the detail view of one repair report as twenty String properties, with plain getters and
 * setters and a toString that dumps them all. Nothing is checked or converted, so each value is
 * whatever a caller or a mapper set, and a field never set stays null. Several accessors are
 * spelled differently from their fields. Code that matches by field name therefore sees different
 * keys from code that matches by getter name.
 */
package com.dallarix.guanyinshan.property.repair2;

/**
 * 报修实体类---详情内容
 */

public class RepairDetailsModel {
    /**
     * Read through getWorkOrdClass1/setWorkOrdClass1. The field's own spelling, with a lowercase
     * "o" in "ord", is the name a field-based mapper would match.
     */
    private String workordClass1;
    /**
     * All date and time values in this class are kept as raw strings. No format is parsed or
     * enforced, so any comparison of them is string comparison.
     */
    private String RSDate;
    private String OrgName;
    private String CstName;
    /**
     * Exposed as getCstLevel/setCstLevel, while the field keeps a lowercase "l".
     */
    private String Cstlevel;
    private String ReceptionPeople;
    /**
     * Exposed as getResponsiblePerson/setResponsiblePerson, while the field itself is spelled
     * ResponsiblePersion.
     */
    private String ResponsiblePersion;
    /**
     * Exposed as getRsPeoName/setRsPeoName.
     */
    private String RSPeoName;
    private String ReportType;
    private String ContactPhone;
    private String ReportBy;
    private String PostItGrade;
    private String RStartTime;
    private String EWholeTime;
    private String AheadDate;
    private String ComplainedDep;
    private String ComplainedPeople;
    /**
     * Exposed as getComplainedWoId/setComplainedWoId.
     */
    private String ComplainedWOID;
    private String QuestionDesc;
    private String PathStr;

    /**
     * The accessor and field names differ in case here. Renaming the field changes what
     * field-based code sees but not this method's name.
     */
    public String getWorkOrdClass1() {
        return workordClass1;
    }

    public void setWorkOrdClass1(String workordClass1) {
        this.workordClass1 = workordClass1;
    }

    public String getRSDate() {
        return RSDate;
    }

    public void setRSDate(String RSDate) {
        this.RSDate = RSDate;
    }

    public String getOrgName() {
        return OrgName;
    }

    public void setOrgName(String orgName) {
        OrgName = orgName;
    }

    public String getCstName() {
        return CstName;
    }

    public void setCstName(String cstName) {
        CstName = cstName;
    }

    public String getCstLevel() {
        return Cstlevel;
    }

    public void setCstLevel(String cstlevel) {
        Cstlevel = cstlevel;
    }

    public String getReceptionPeople() {
        return ReceptionPeople;
    }

    public void setReceptionPeople(String receptionPeople) {
        ReceptionPeople = receptionPeople;
    }

    public String getResponsiblePerson() {
        return ResponsiblePersion;
    }

    public void setResponsiblePerson(String responsiblePersion) {
        ResponsiblePersion = responsiblePersion;
    }

    public String getRsPeoName() {
        return RSPeoName;
    }

    public void setRsPeoName(String RSPeoName) {
        this.RSPeoName = RSPeoName;
    }

    public String getReportType() {
        return ReportType;
    }

    public void setReportType(String reportType) {
        ReportType = reportType;
    }

    public String getContactPhone() {
        return ContactPhone;
    }

    public void setContactPhone(String contactPhone) {
        ContactPhone = contactPhone;
    }

    public String getReportBy() {
        return ReportBy;
    }

    public void setReportBy(String reportBy) {
        ReportBy = reportBy;
    }

    public String getPostItGrade() {
        return PostItGrade;
    }

    public void setPostItGrade(String postItGrade) {
        PostItGrade = postItGrade;
    }

    public String getRStartTime() {
        return RStartTime;
    }

    public void setRStartTime(String RStartTime) {
        this.RStartTime = RStartTime;
    }

    public String getEWholeTime() {
        return EWholeTime;
    }

    public void setEWholeTime(String EWholeTime) {
        this.EWholeTime = EWholeTime;
    }

    public String getAheadDate() {
        return AheadDate;
    }

    public void setAheadDate(String aheadDate) {
        AheadDate = aheadDate;
    }

    public String getComplainedDep() {
        return ComplainedDep;
    }

    public void setComplainedDep(String complainedDep) {
        ComplainedDep = complainedDep;
    }

    public String getComplainedPeople() {
        return ComplainedPeople;
    }

    public void setComplainedPeople(String complainedPeople) {
        ComplainedPeople = complainedPeople;
    }

    public String getComplainedWoId() {
        return ComplainedWOID;
    }

    public void setComplainedWoId(String complainedWOID) {
        ComplainedWOID = complainedWOID;
    }

    public String getQuestionDesc() {
        return QuestionDesc;
    }

    public void setQuestionDesc(String questionDesc) {
        QuestionDesc = questionDesc;
    }

    public String getPathStr() {
        return PathStr;
    }

    public void setPathStr(String pathStr) {
        PathStr = pathStr;
    }

    /**
     * Builds the text by concatenation, so a null field appears as null inside quotes, for example
     * CstName='null', and an unset model prints twenty such entries. The labels follow the field
     * names rather than the accessor names. Because the output includes ContactPhone and the
     * free-text QuestionDesc, logging it writes those values out as well.
     */
    @Override
    public String toString() {
        return "RepairDetailsModel{" +
                "workordClass1='" + workordClass1 + '\'' +
                ", RSDate='" + RSDate + '\'' +
                ", OrgName='" + OrgName + '\'' +
                ", CstName='" + CstName + '\'' +
                ", Cstlevel='" + Cstlevel + '\'' +
                ", ReceptionPeople='" + ReceptionPeople + '\'' +
                ", ResponsiblePersion='" + ResponsiblePersion + '\'' +
                ", RSPeoName='" + RSPeoName + '\'' +
                ", ReportType='" + ReportType + '\'' +
                ", ContactPhone='" + ContactPhone + '\'' +
                ", ReportBy='" + ReportBy + '\'' +
                ", PostItGrade='" + PostItGrade + '\'' +
                ", RStartTime='" + RStartTime + '\'' +
                ", EWholeTime='" + EWholeTime + '\'' +
                ", AheadDate='" + AheadDate + '\'' +
                ", ComplainedDep='" + ComplainedDep + '\'' +
                ", ComplainedPeople='" + ComplainedPeople + '\'' +
                ", ComplainedWOID='" + ComplainedWOID + '\'' +
                ", QuestionDesc='" + QuestionDesc + '\'' +
                ", PathStr='" + PathStr + '\'' +
                '}';
    }
}
