/*
 * Built in full by its constructor from staff id, user id, text and score, and no setter changes
 * them afterward. levelscore is the one value with a getter.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 管家评价 (butlersendcommentapi)：levelscore 为星数
 */
public class ButlerCommentRequestEntity {

    private String staffid;
    private String userid;
    private String content;
    private String levelscore;

    public ButlerCommentRequestEntity(String staffid, String userid, String content, String levelscore) {
        this.staffid = staffid;
        this.userid = userid;
        this.content = content;
        this.levelscore = levelscore;
    }

    public String getLevelscore() {
        return levelscore;
    }
}
