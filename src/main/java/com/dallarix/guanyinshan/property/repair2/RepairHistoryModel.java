/*
 * Carries one repair entry from the status and progress list as eleven String properties, with
 * getters, setters and a toString. No value is checked or defaulted, so an unset property reads as
 * null.
 */
package com.dallarix.guanyinshan.property.repair2;

/**
 * 报修实体类---状态进度
 */

public class RepairHistoryModel {
    private String ContactPhone;
    private String QuesDesc;
    private String RSDate;
    /**
     * WOID and WONo are separate strings, and nothing here ties one to the other or requires
     * either to be set.
     */
    private String WOID;
    private String WONo;
    private String WONoBasicName;
    private String woPosition;
    private String WorkOrdState;
    private String Path;
    private String site;
    /**
     * Kept as a String like the rest, and the class does not interpret it as a flag or a score.
     */
    private String serviceValuation;

    public String getContactPhone() {
        return ContactPhone;
    }

    public void setContactPhone(String contactPhone) {
        ContactPhone = contactPhone;
    }

    public String getQuesDesc() {
        return QuesDesc;
    }

    /**
     * The parameter is named questionDesc, but it fills QuesDesc, the value getQuesDesc returns.
     */
    public void setQuesDesc(String questionDesc) {
        QuesDesc = questionDesc;
    }

    public String getRSDate() {
        return RSDate;
    }

    public void setRSDate(String RSDate) {
        this.RSDate = RSDate;
    }

    public String getWOID() {
        return WOID;
    }

    public void setWOID(String WOID) {
        this.WOID = WOID;
    }

    public String getWONo() {
        return WONo;
    }

    public void setWONo(String woNo) {
        WONo = woNo;
    }

    public String getWONoBasicName() {
        return WONoBasicName;
    }

    public void setWONoBasicName(String WONoBasicName) {
        this.WONoBasicName = WONoBasicName;
    }

    public String getWoPosition() {
        return woPosition;
    }

    public void setWoPosition(String woPosition) {
        this.woPosition = woPosition;
    }

    public String getWorkOrdState() {
        return WorkOrdState;
    }

    public void setWorkOrdState(String workOrdState) {
        WorkOrdState = workOrdState;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        Path = path;
    }

    public String getSite() {
        return site;
    }

    /**
     * Stores the argument named sit into site.
     */
    public void setSite(String sit) {
        this.site = sit;
    }

    public String getServiceValuation() {
        return serviceValuation;
    }

    public void setServiceValuation(String serviceValuation) {
        this.serviceValuation = serviceValuation;
    }

    /**
     * Labels mostly follow field names, but woPosition prints as WOPosition and serviceValuation
     * prints as IsHaveServiceValuation. Searching logs for the field name will miss those two. A
     * null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "RepairHistoryModel{" +
                "ContactPhone='" + ContactPhone + '\'' +
                ", QuesDesc='" + QuesDesc + '\'' +
                ", RSDate='" + RSDate + '\'' +
                ", WOID='" + WOID + '\'' +
                ", WONo='" + WONo + '\'' +
                ", WONoBasicName='" + WONoBasicName + '\'' +
                ", WOPosition='" + woPosition + '\'' +
                ", WorkOrdState='" + WorkOrdState + '\'' +
                ", Path='" + Path + '\'' +
                ", site='" + site + '\'' +
                ", IsHaveServiceValuation='" + serviceValuation + '\'' +
                '}';
    }
}
