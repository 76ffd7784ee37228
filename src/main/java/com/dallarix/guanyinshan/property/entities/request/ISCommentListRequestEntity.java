package com.dallarix.guanyinshan.property.entities.request;

/**
 * ────────────────────────────────────────────────────────────
 * ├  [云课堂-课堂] 评论列表请求
 *      类型	必填	参数介绍
 * rid	string	是	课程ID
 * pidt	string	是	列表数据获取时间戳，第一次请求填0，按时间向后拉取数据
 * ptarget	string	是	首次填写0
 * pnum	string	是	首次填写10
 *
 * ────────────────────────────────────────────────────────────
 */

public class ISCommentListRequestEntity extends BaseListRequestEntity{
    /**
     * Adds rid, liveid and carryoverdata to the pidt, ptarget and pnum inherited from
     * BaseListRequestEntity; the header gives "0", "0", "10" for a first request.
     */
    private String rid;
    private String liveid;
    private String carryoverdata;//透传数据

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getLiveid() {
        return liveid;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public String getCarryoverdata() {
        return carryoverdata;
    }

    public void setCarryoverdata(String carryoverdata) {
        this.carryoverdata = carryoverdata;
    }
}
