/*
 * Carries the rid and text of a new activity comment through two setters, with no way to read them
 * back and no checks.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 活动评论请求
 */
public class ActivityCommentRequestEntity {

    private String rid;
    private String content;

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
