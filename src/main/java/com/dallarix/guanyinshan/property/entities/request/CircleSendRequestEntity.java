/*
 * Builds a neighbourhood-circle comment from rid, liveid, text, a photo list, userid and a
 * carryoverdata string. Content, photos and userid have getters; the others can only be set.
 */
package com.dallarix.guanyinshan.property.entities.request;

import java.util.List;

/**
 * 邻里圈评论请求
 */
public class CircleSendRequestEntity {

    private String rid;
    private String liveid;
    private String content;
    private List<String> photos;
    private String userid;
    /**
     * carryoverdata is set but has no getter, so this class treats its value as opaque.
     */
    private String carryoverdata;

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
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

    /**
     * Keeps the caller's list itself rather than a copy, so edits to it after setPhotos change
     * what this request holds.
     */
    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setCarryoverdata(String carryoverdata) {
        this.carryoverdata = carryoverdata;
    }

}
