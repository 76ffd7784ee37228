package com.dallarix.guanyinshan.property.entities.request;

/**
 * ────────────────────────────────────────────────────────────
 * ├  [便民生活] 详情请求
 * * ptarget": "m",
 * * pidt": "",// 用于查询本地缓存数据当前页标识，本地缓存中存在pid就以pid为准向后查询pnum条信息，pid为空 * 则查询最新信息
 * * pnum": 5,
 * * rid":"234234"
 * <p>
 * ────────────────────────────────────────────────────────────
 */

public class ConvenienceDetailRequestEntity {
    /**
     * The header example shows pnum as the number 5, but every field here is a String, so it is
     * set as "5".
     */
    private String pidt;// 用于查询本地缓存数据当前页标识，本地缓存中存在 pid 就以 pid 为准向后查询 pnum 条信息，pid 为空则查询最新信息
    private String ptarget;// 返回信息位置（即若信息总条数为 ptarget+pnum+m，则查询最新 pnum 条信息）
    private String pnum;// 查询信息条数
    /**
     * Nothing in this class checks or fills rid; it stays null until setRid is called.
     */
    private String rid;// 课堂ID，自定义消息

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getPidt() {
        return pidt;
    }

    public void setPidt(String pidt) {
        this.pidt = pidt;
    }

    public String getPtarget() {
        return ptarget;
    }

    public void setPtarget(String ptarget) {
        this.ptarget = ptarget;
    }

    public String getPnum() {
        return pnum;
    }

    public void setPnum(String pnum) {
        this.pnum = pnum;
    }
}
