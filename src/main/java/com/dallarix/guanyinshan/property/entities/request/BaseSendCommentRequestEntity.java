/*
 * Gathers a comment submission of rid, user, order, text and score, each set separately.
 */
package com.dallarix.guanyinshan.property.entities.request;


/**
 * 发表评价：rid 评价对象，orderid 订单，content 内容，levelscore 打分
 */
public class BaseSendCommentRequestEntity {
    private String rid;
    private String userid;
    private String orderid;
    private String content;
    /**
     * levelscore is a string, so a score of 4 is passed as "4".
     */
    private String levelscore;

    /**
     * content and levelscore are the two fields with getters; rid, userid and orderid cannot be
     * read back through this class.
     */
    public String getContent() {
        return content;
    }

    public String getLevelscore() {
        return levelscore;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLevelscore(String levelscore) {
        this.levelscore = levelscore;
    }
}
