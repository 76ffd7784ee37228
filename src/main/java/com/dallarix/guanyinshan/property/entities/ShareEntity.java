/*
 * Mutable holder of share content, built in code through its setters and read back through the
 * matching getters. Unlike the read-only response types, every field has a setter, and unset
 * fields stay null, so readers should check any field they need, such as imagePath, before use.
 */
package com.dallarix.guanyinshan.property.entities;

/**
 * 分享内容（ShareHelper.share）
 */
public class ShareEntity {

    /**
     * id and postId are separate fields, each set on its own.
     */
    private String id;
    private String title;
    private String content;
    private String imagePath;
    private String postId;
    private String community;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getPostId() {
        return postId;
    }

    public String getCommunity() {
        return community;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setCommunity(String community) {
        this.community = community;
    }
}
