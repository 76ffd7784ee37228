/*
 * Holds the list and detail class-name suffixes for one drill route. KIND_LIST "0" and KIND_DETAIL
 * "1" are the kind codes that dispatch compares to choose between them.
 */
package com.dallarix.guanyinshan.property.common;

public class DrillTarget {

    public static final String KIND_LIST = "0";
    public static final String KIND_DETAIL = "1";

    private String listActivity;
    private String detailActivity;

    /**
     * Leaves both names null.
     */
    public DrillTarget() {
    }

    public DrillTarget(String listActivity, String detailActivity) {
        this.listActivity = listActivity;
        this.detailActivity = detailActivity;
    }

    public String getListActivity() {
        return listActivity;
    }

    public void setListActivity(String listActivity) {
        this.listActivity = listActivity;
    }

    public String getDetailActivity() {
        return detailActivity;
    }

    public void setDetailActivity(String detailActivity) {
        this.detailActivity = detailActivity;
    }
}
