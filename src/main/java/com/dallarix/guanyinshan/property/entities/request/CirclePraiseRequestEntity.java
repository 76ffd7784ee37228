/*
 * Carries the rid, liveid, userid and type for a like action. rid and type can be read back, while
 * liveid and userid can only be set.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 点赞请求
 */
public class CirclePraiseRequestEntity {

    private String rid;
    private String liveid;
    private String userid;
    private String type;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
