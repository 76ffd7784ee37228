/*
 * Holds the text, shareid and type for sharing into the circle, and all three can only be set.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 分享到邻里圈
 */
public class CircleShareRequestEntity {

    private String content;
    private String shareid;
    private String type;

    public void setContent(String content) {
        this.content = content;
    }

    public void setShareid(String shareid) {
        this.shareid = shareid;
    }

    public void setType(String type) {
        this.type = type;
    }

}
