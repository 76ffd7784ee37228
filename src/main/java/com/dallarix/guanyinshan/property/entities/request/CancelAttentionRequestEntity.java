/*
 * Pairs a userid with a type string, and both fields can only be set through setters.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 关注/取消关注
 */
public class CancelAttentionRequestEntity {

    private String userid;
    private String type;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setType(String type) {
        this.type = type;
    }

}
