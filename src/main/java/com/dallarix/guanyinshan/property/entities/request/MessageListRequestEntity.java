package com.dallarix.guanyinshan.property.entities.request;

/**
 * ────────────────────────────────────────────────────────────
 * ├  消息列表请求大文件
 * <p>
 * ────────────────────────────────────────────────────────────
 */
public class MessageListRequestEntity {
    /**
     * pidt : 0
     * ptarget : 0
     * pnum : 10
     * type : notice
     */

    private String pidt;//用于查询本地缓存数据当前页标识，本地缓存中存在 pid 就以 pid 为准向后查询 pnum 条信息，pid 为空则查询最新信息
    private String ptarget;//返回信息位置（即若信息总条数为 ptarget+pnum+m，则查询最新 pnum 条信息）
    private String pnum;//查询信息条数
    /**
     * The class comment gives this example request: pidt "0", ptarget "0", pnum "10", type
     * "notice".
     */
    private String type;// 信息类型 notice&厂商品牌，news&智能物业

    public String getPidt() {
        return pidt;
    }

    public String getPtarget() {
        return ptarget;
    }

    public String getPnum() {
        return pnum;
    }

    public void setPidt(String pidt) {
        this.pidt = pidt;
    }

    public void setPtarget(String ptarget) {
        this.ptarget = ptarget;
    }

    public void setPnum(String pnum) {
        this.pnum = pnum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
