/*
 * Holds one neighbourhood-circle comment as a plain mutable bean: every field is a String except a
 * list of photo strings, and each field has a getter and setter that read or write it directly.
 * There are no checks or defaults, so any field that was never set reads back as null.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 邻里圈评论
 */
public class CircleCommentEntity {

    private String rid;
    private String suserid;
    private String snickname;
    private String sheadphoto;
    /**
     * The circle tests read a comment row's text through getSconent, comparing it with what was
     * typed into the reply box.
     */
    private String sconent;
    private String stime;
    /**
     * setPhotos stores the caller's list itself and getPhotos returns that same list, so a change
     * made through either side shows through the entity.
     */
    private List<String> photos;
    private String ruserid;
    private String rnickname;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getSuserid() {
        return suserid;
    }

    public void setSuserid(String suserid) {
        this.suserid = suserid;
    }

    public String getSnickname() {
        return snickname;
    }

    public void setSnickname(String snickname) {
        this.snickname = snickname;
    }

    public String getSheadphoto() {
        return sheadphoto;
    }

    public void setSheadphoto(String sheadphoto) {
        this.sheadphoto = sheadphoto;
    }

    public String getSconent() {
        return sconent;
    }

    public void setSconent(String sconent) {
        this.sconent = sconent;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public String getRuserid() {
        return ruserid;
    }

    public void setRuserid(String ruserid) {
        this.ruserid = ruserid;
    }

    public String getRnickname() {
        return rnickname;
    }

    public void setRnickname(String rnickname) {
        this.rnickname = rnickname;
    }

}
