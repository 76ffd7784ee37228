/*
 * Carries a reply to a notice comment: the comment id, the commenting user's id, the reply text
 * and the replying user's id. The fields have package access and can be set through the
 * four-argument constructor, through setters after the empty constructor, or directly from the
 * same package.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * ────────────────────────────────────────────────────────────
 * ├  [社区公告] 公告评论回复 请求实体
 *      suserid	string	评论人用户id
 *      rid	string	评论唯一标识
 *      scontent	string	回复内容
 *      ruserid	string	回复人用户id
 *
 * ────────────────────────────────────────────────────────────
 */

public class CommunityNoticeReplyCommentRequestEntity {
    String rid;//评论唯一标识
    String suserid;//评论人用户id
    String scontent;//回复内容
    String ruserid;//回复人用户id

    public CommunityNoticeReplyCommentRequestEntity() {

    }

    /**
     * The order is rid, suserid, scontent, ruserid; since all are strings, the compiler does not
     * notice if the two user ids are swapped.
     */
    public CommunityNoticeReplyCommentRequestEntity( String rid,String suserid, String scontent, String ruserid) {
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
