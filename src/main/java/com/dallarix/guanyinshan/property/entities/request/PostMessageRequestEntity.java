/*
 * Assembles a new post from typecode and typeid, text, a reminds list, photos, and a video with
 * its frame, all through write-only setters.
 */
package com.dallarix.guanyinshan.property.entities.request;

import java.util.List;

/**
 * 发帖请求
 */
public class PostMessageRequestEntity {

    private String typecode;
    private String typeid;
    private String content;
    private List<String> reminds;
    private List<String> photos;
    /**
     * video and videoframe are separate strings, and setting one does not set the other.
     */
    private String video;
    private String videoframe;

    public void setTypecode(String typecode) {
        this.typecode = typecode;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * setReminds and setPhotos keep the caller's lists themselves, and any field left unset stays
     * null.
     */
    public void setReminds(List<String> reminds) {
        this.reminds = reminds;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideoframe(String videoframe) {
        this.videoframe = videoframe;
    }

}
