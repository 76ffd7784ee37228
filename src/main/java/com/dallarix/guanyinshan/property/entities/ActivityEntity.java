/*
 * One activity list entry. All four fields are strings with getters only, so they are filled only
 * by direct field writes and are read-only elsewhere.
 */
package com.dallarix.guanyinshan.property.entities;

/**
 * 社区活动
 */
public class ActivityEntity {

    private String rid;
    private String activitytitle;
    private String thumbnail;
    private String publishtime;

    public String getRid() {
        return rid;
    }

    public String getActivitytitle() {
        return activitytitle;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getPublishtime() {
        return publishtime;
    }

}
