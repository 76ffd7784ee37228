/*
 * Carries post text, an activityid and a photo list. setPhotos keeps the caller's list itself, and
 * every field is write-only.
 */
package com.dallarix.guanyinshan.property.entities.request;

import java.util.List;

/**
 * 心愿/微服务/风采发布请求
 */
public class SendNeighborRequestEntity {

    private String content;
    private String activityid;
    private List<String> photos;

    public void setContent(String content) {
        this.content = content;
    }

    public void setActivityid(String activityid) {
        this.activityid = activityid;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

}
