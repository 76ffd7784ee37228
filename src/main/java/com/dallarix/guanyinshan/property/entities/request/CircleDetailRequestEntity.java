package com.dallarix.guanyinshan.property.entities.request;

/**
 * ────────────────────────────────────────────────────────────
 * ├  [社区圈] 评论详情请求
 * rid	string	是	生活圈ID
 * pidt	string	是	列表数据获取时间戳，第一次请求填0，按时间向后拉取数据
 * ptarget	string	是	首次填写0
 * pnum	string	是	首次填写10
 * <p>
 * ────────────────────────────────────────────────────────────
 */

public class CircleDetailRequestEntity {
    /**
     * Paging values are strings; per the header, a first request sends pidt "0", ptarget "0" and
     * pnum "10".
     */
    private String rid;//社区圈id
    private String pidt;//列表数据获取时间戳，第一次请求填0，按时间向后拉取数据
    private String ptarget;//首次填写0
    private String pnum;//首次填写10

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
