package com.dallarix.guanyinshan.property.entities.request;

/**
 * ────────────────────────────────────────────────────────────
 * ├  [便民生活] 评论回复 请求实体
 *      rid	string	是	课程ID
 *      suserid	string	是	评论人用户id
 *      scontent	string	是	回复内容
 *      ruserid	string	是	回复人用户id
 *      carryoverdata	string	否	透传数据
 * ────────────────────────────────────────────────────────────
 */

public class ConvenienceReplyRequestEntity {
    /**
     * Per the header, rid, suserid, scontent and ruserid are required.
     */
    private String rid;//课程id
    private String suserid;//评论人用户id
    private String scontent;//回复内容
    private String ruserid;//回复人用户id
    /**
     * Optional per the header; it may stay null.
     */
    private String carryoverdata;//透传数据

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

    public String getCarryoverdata() {
        return carryoverdata;
    }

    public void setCarryoverdata(String carryoverdata) {
        this.carryoverdata = carryoverdata;
    }
}
