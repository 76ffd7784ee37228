/*
 * Holds one circle post as strings plus a list of photo strings. Most fields have both a getter
 * and a setter, so a post can be edited locally. updatetime, carryoverdata, typename and the four
 * is- fields have getters only, so they keep whatever was written directly to the field and are
 * read-only to callers.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 邻里圈帖子
 */
public class CircleInfoEntity {

    private String rid;
    private String userid;
    private String nickname;
    private String headphoto;
    private String content;
    /**
     * This is null rather than empty when there are no photos. setPhotos keeps the passed list
     * itself, not a copy.
     */
    private List<String> photos;
    private String video;
    private String videoframe;
    /**
     * praisenum, cmmtnum and readnum are Strings, so any arithmetic must parse them first and
     * handle null or non-numeric text.
     */
    private String praisenum;
    /**
     * ispraise is also a String, so callers compare its text rather than test a boolean.
     */
    private String ispraise;
    private String cmmtnum;
    private String readnum;
    /**
     * publishdate and updatetime are kept as text, and any date parsing is left to the caller.
     */
    private String publishdate;
    private String updatetime;
    private String carryoverdata;
    private String communityname;
    private String typename;
    private String pointlevel;
    /**
     * ismanager, iselite, isessence and ishide have no setters and cannot be changed through this
     * class.
     */
    private String ismanager;
    private String iselite;
    private String isessence;
    private String ishide;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadphoto() {
        return headphoto;
    }

    public void setHeadphoto(String headphoto) {
        this.headphoto = headphoto;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoframe() {
        return videoframe;
    }

    public void setVideoframe(String videoframe) {
        this.videoframe = videoframe;
    }

    public String getPraisenum() {
        return praisenum;
    }

    public void setPraisenum(String praisenum) {
        this.praisenum = praisenum;
    }

    public String getIspraise() {
        return ispraise;
    }

    public void setIspraise(String ispraise) {
        this.ispraise = ispraise;
    }

    public String getCmmtnum() {
        return cmmtnum;
    }

    public void setCmmtnum(String cmmtnum) {
        this.cmmtnum = cmmtnum;
    }

    public void setReadnum(String readnum) {
        this.readnum = readnum;
    }

    public String getPublishdate() {
        return publishdate;
    }

    public void setPublishdate(String publishdate) {
        this.publishdate = publishdate;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public String getCarryoverdata() {
        return carryoverdata;
    }

    public String getCommunityname() {
        return communityname;
    }

    public void setCommunityname(String communityname) {
        this.communityname = communityname;
    }

    public String getTypename() {
        return typename;
    }

    public String getPointlevel() {
        return pointlevel;
    }

    public void setPointlevel(String pointlevel) {
        this.pointlevel = pointlevel;
    }

    public String getIsmanager() {
        return ismanager;
    }

    public String getIselite() {
        return iselite;
    }

    public String getIsessence() {
        return isessence;
    }

    public String getIshide() {
        return ishide;
    }

}
