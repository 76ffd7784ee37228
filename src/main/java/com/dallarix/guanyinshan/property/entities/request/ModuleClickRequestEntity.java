/*
 * Records a click on an in-app module as three strings, the module id, the drill-down value and
 * the drill-down type, which are set through setters and read back through getters.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * ────────────────────────────────────────────────────────────
 * ├  App内模块点击的请求实体
 * ModuleClickRequestEntity{moduleid='1480102798', drillvalue='首页改版1', drilltype='点五管家'}
 * <p>
 * ────────────────────────────────────────────────────────────
 */

public class ModuleClickRequestEntity {

    /**
     * moduleid : 1480102798
     * drillvalue : 首页改版1
     * drilltype : 点五管家
     */

    private String moduleid;//首页模块id
    private String drillvalue;//钻取模块名称
    private String drilltype;//钻取类型

    public String getModuleid() {
        return moduleid;
    }

    public void setModuleid(String moduleid) {
        this.moduleid = moduleid;
    }

    public String getDrillvalue() {
        return drillvalue;
    }

    public void setDrillvalue(String drillvalue) {
        this.drillvalue = drillvalue;
    }

    public String getDrilltype() {
        return drilltype;
    }

    public void setDrilltype(String drilltype) {
        this.drilltype = drilltype;
    }

    /**
     * Quotes each field, so with moduleid "1", drillvalue null and drilltype "x" the result is
     * ModuleClickRequestEntity{moduleid='1', drillvalue='null', drilltype='x'}.
     */
    @Override
    public String toString() {
        return "ModuleClickRequestEntity{" +
                "moduleid='" + moduleid + '\'' +
                ", drillvalue='" + drillvalue + '\'' +
                ", drilltype='" + drilltype + '\'' +
                '}';
    }
}
