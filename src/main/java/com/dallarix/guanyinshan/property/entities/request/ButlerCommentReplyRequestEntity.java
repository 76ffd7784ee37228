/*
 * Carries a reply to a comment as four strings: the comment id, the commenting user's id, the
 * reply text and the replying user's id. It can be filled in one step through the four-argument
 * constructor, or field by field through the setters after the empty constructor.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * ────────────────────────────────────────────────────────────
 * ├  [点五管家] 评论回复 请求实体
 *            suserid	string	评论人用户id
 *            rid	string	评论唯一标识
 *            scontent	string	回复内容
 *            ruserid	string	回复人用户id
 *
 *
 * ────────────────────────────────────────────────────────────
 */

public class ButlerCommentReplyRequestEntity {
    /**
     * Package-private like the other fields, so code in the same package can bypass the setters.
     */
    String rid;//评论的唯一id
    String suserid;//评论人用户id
    String scontent;//回复内容
    String ruserid;//回复人用户id

    public ButlerCommentReplyRequestEntity () {

    }

    /**
     * The order is rid, suserid, scontent, ruserid; all four are strings, so passing suserid and
     * ruserid the wrong way round compiles without error.
     */
    public ButlerCommentReplyRequestEntity(String rid,String suserid, String scontent, String ruserid) {
        this.rid = rid;
        this.suserid = suserid;
        this.scontent = scontent;
        this.ruserid = ruserid;
    }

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

    public String getScontent() {
        return scontent;
    }

    public void setScontent(String scontent) {
        this.scontent = scontent;
    }

    public String getRuserid() {
        return ruserid;
    }

    public void setRuserid(String ruserid) {
        this.ruserid = ruserid;
    }
}
