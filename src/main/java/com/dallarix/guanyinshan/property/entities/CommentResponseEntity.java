/*
 * Reply to posting a comment: the new comment's rid plus a levelscore string, both read-only.
 */
package com.dallarix.guanyinshan.property.entities;

/**
 * 发表评论的返回 (noticesendcommentapi, newssendcommentapi …)
 */
public class CommentResponseEntity {

    private String rid;
    private String levelscore;

    public String getRid() {
        return rid;
    }

    public String getLevelscore() {
        return levelscore;
    }
}
