package com.dallarix.guanyinshan.property.entities.request;

/**
 * ────────────────────────────────────────────────────────────
 * ├  [缴费记录] 历史列表 请求实体
 *      pidt, ptarget, pnum
 *
 * ────────────────────────────────────────────────────────────
 */

public class MaintenanceFeeHistoryRequestEntity {
    /**
     * Paging fields are declared here rather than inherited; a first request uses ptarget "0" and
     * pnum "10".
     */
    private String pidt;//用于查询本地缓存数据当前页标识，本地缓存中存在 pid 就以 pid 为准向后查询 pnum 条信息，pid 为空则查询最新信息
    private String ptarget;//首次填写0
    private String pnum;//首次填写10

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
