/*
 * Fixes rid, userid and comment text at construction. With no getters or setters, each comment
 * needs a new object.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 公告/新闻发表评论的请求实体
 */
public class CommunityNoticeSendCommentRequestEnity {

    private String rid;
    private String userid;
    private String content;

    public CommunityNoticeSendCommentRequestEnity(String rid, String userid, String content) {
        this.rid = rid;
        this.userid = userid;
        this.content = content;
    }
}
