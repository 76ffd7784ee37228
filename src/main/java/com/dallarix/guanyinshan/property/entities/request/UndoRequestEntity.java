/*
 * Holds the text, house id, member type and user id for undoing a house binding; type is kept as a
 * string, not a number.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 撤销绑定：type 0 = 本人，1 = 其他成员
 */
public class UndoRequestEntity {

    private String content;
    private String houseid;
    private String type;
    private String userid;

    public void setContent(String content) {
        this.content = content;
    }

    public void setHouseid(String houseid) {
        this.houseid = houseid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
