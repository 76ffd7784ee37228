/*
 * Collects the filters and paging for a second-hand housing recommendation list: the paging
 * strings pidt, ptarget and pnum, a sort order, a price range, a room-count mode, a name keyword
 * and an array of community ids. Every value is a string or a string array with no parsing or
 * range checks, so a price range where mincash exceeds maxcash is stored as given. toString lists
 * every field for inspection.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * ────────────────────────────────────────────────────────────
 * ├  [社区-社区综合] 二手房源推荐列表的请求参数
 * <p>
 * ────────────────────────────────────────────────────────────
 */

public class HouseRecommendRequestEntity {
    private String pidt;// 用于查询本地缓存数据当前页标识，本地缓存中存在 pid 就以 pid 为准向后查询 pnum 条信息，pid 为空则查询最新信息
    private String ptarget;// 返回信息位置（即若信息总条数为 ptarget+pnum+m，则查询最新 pnum 条信息）
    private String pnum;// 查询信息条数
    private String sort;// 未知0-倒序 ，1-升序  默认传空字符串

    /**
     * Kept as a string alongside maxcash; neither bound is parsed or compared here.
     */
    private String mincash;// 起始价格

    private String maxcash;// 结束价格

    /**
     * Going by the field comment, a value of 5 covers five rooms and more; because the field is a
     * string, that value is held as "5".
     */
    private String mode;//户型-1,2,3,4,5→一室、二室、三室、四室、五室及以上

    private String search;// 小区名称关键字

    private String[] communityid;// 小区名称筛选列表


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

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getMincash() {
        return mincash;
    }

    public void setMincash(String mincash) {
        this.mincash = mincash;
    }

    public String getMaxcash() {
        return maxcash;
    }

    public void setMaxcash(String maxcash) {
        this.maxcash = maxcash;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String[] getCommunityid() {
        return communityid;
    }

    /**
     * Stores the caller's array reference, so edits to that array after this call also change the
     * request.
     */
    public void setCommunityid(String[] communityid) {
        this.communityid = communityid;
    }

    /**
     * Wraps each value in single quotes, so null appears as 'null'; communityid is an array, so it
     * prints in Object's default type-and-hash form instead of listing its elements.
     */
    @Override
    public String toString() {
        return "HouseRecommendRequestEntity{" +
                "pidt='" + pidt + '\'' +
                ", ptarget='" + ptarget + '\'' +
                ", pnum='" + pnum + '\'' +
                ", sort='" + sort + '\'' +
                ", mincash='" + mincash + '\'' +
                ", maxcash='" + maxcash + '\'' +
                ", mode='" + mode + '\'' +
                ", search='" + search + '\'' +
                ", communityid='" + communityid + '\'' +
                '}';
    }
}
