/*
 * Collects a repair, complaint or legal-advice submission: type, location, phone, text, houseid,
 * the radioname and videoname strings and a photo list. Every field is write-only, and any field
 * left unset stays null.
 */
package com.dallarix.guanyinshan.property.entities.request;

import java.util.List;

/**
 * 报修/投诉及法律在线的提交内容。
 */
public class RepairAddRequestEntity {

    private String rtype;
    private String rlocation;
    private String phone;
    private String rcontent;
    private String houseid;
    private String radioname;
    private String videoname;
    private List<String> photos;

    public void setRtype(String rtype) {
        this.rtype = rtype;
    }

    public void setRlocation(String rlocation) {
        this.rlocation = rlocation;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRcontent(String rcontent) {
        this.rcontent = rcontent;
    }

    public void setHouseid(String houseid) {
        this.houseid = houseid;
    }

    public void setRadioname(String radioname) {
        this.radioname = radioname;
    }

    public void setVideoname(String videoname) {
        this.videoname = videoname;
    }

    /**
     * Stores the caller's list itself, so edits to it after this call change the submission.
     */
    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }
}
