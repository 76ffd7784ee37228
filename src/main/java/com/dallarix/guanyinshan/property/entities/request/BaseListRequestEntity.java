/*
 * Base class that carries the three paging strings used by list requests;
 * ISCommentListRequestEntity inherits them, while several other request classes in this package
 * declare the same three fields on their own.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 列表请求实体的基类
 */

public class BaseListRequestEntity {

    private String pidt;// 用于查询本地缓存数据当前页标识，本地缓存中存在pid就以pid为准向后查询pnum条信息，pid为空则查询最新信息
    private String ptarget;// 返回信息位置（即若信息总条数为ptarget+pnum+m，则查询最新pnum条信息）最先查询第0条信息
    /**
     * Held as a string, so a count such as 10 is stored as "10"; nothing here parses or bounds it.
     */
    private String pnum;// 查询信息条数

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
