/*
 * Carries a repair report as ten string properties, each with a setter and getter that store and
 * return the value unchanged. Nothing is parsed or validated, so identifiers, the contact phone,
 * the report time and the report type are kept exactly as given, and any of them may be null.
 */
package com.dallarix.guanyinshan.property.activities.repairservice;

public class RepairBean {

    /**
     * Field names keep their capitalized form; if the object goes through Gson with default
     * settings, these names become the JSON keys exactly as written.
     */
    private String ResID;
    private String CstID;
    private String OrgId;
    private String ResCode;
    private String CstName;
    private String ContactPhone;
    private String ProblemDesc;
    private String ReportTime;
    private String ReportType;
    private String Path;

    public void setResID(String ResID) {
        this.ResID = ResID;
    }

    public void setCstID(String CstID) {
        this.CstID = CstID;
    }

    public void setOrgId(String OrgId) {
        this.OrgId = OrgId;
    }

    public void setResCode(String ResCode) {
        this.ResCode = ResCode;
    }

    public void setCstName(String CstName) {
        this.CstName = CstName;
    }

    public void setContactPhone(String ContactPhone) {
        this.ContactPhone = ContactPhone;
    }

    public void setProblemDesc(String ProblemDesc) {
        this.ProblemDesc = ProblemDesc;
    }

    public void setReportTime(String ReportTime) {
        this.ReportTime = ReportTime;
    }

    public void setReportType(String ReportType) {
        this.ReportType = ReportType;
    }

    public void setPath(String Path) {
        this.Path = Path;
    }

    public String getResID() {
        return ResID;
    }

    public String getCstID() {
        return CstID;
    }

    public String getOrgId() {
        return OrgId;
    }

    public String getResCode() {
        return ResCode;
    }

    public String getCstName() {
        return CstName;
    }

    public String getContactPhone() {
        return ContactPhone;
    }

    public String getProblemDesc() {
        return ProblemDesc;
    }

    public String getReportTime() {
        return ReportTime;
    }

    public String getReportType() {
        return ReportType;
    }

    public String getPath() {
        return Path;
    }

    @Override
    public String toString() {
        // Lists all ten fields in declaration order, each in single quotes, so an unset field
        // prints as 'null'.
        return "RepairBean{" +
                "ResID='" + ResID + '\'' +
                ", CstID='" + CstID + '\'' +
                ", OrgId='" + OrgId + '\'' +
                ", ResCode='" + ResCode + '\'' +
                ", CstName='" + CstName + '\'' +
                ", ContactPhone='" + ContactPhone + '\'' +
                ", ProblemDesc='" + ProblemDesc + '\'' +
                ", ReportTime='" + ReportTime + '\'' +
                ", ReportType='" + ReportType + '\'' +
                ", Path='" + Path + '\'' +
                '}';
    }
}
