/*
 * Collects a merchant review of rid, text, userid and score, each set separately and none readable
 * back.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 便民商家评价 (conveniencesendcommentapi)：levelscore 为星数
 */
public class ConvenienceSendRequestEntity {

    private String rid;
    private String content;
    private String userid;
    /**
     * The score travels as text, so four stars is "4".
     */
    private String levelscore;

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setLevelscore(String levelscore) {
        this.levelscore = levelscore;
    }
}
