/*
 * Holds a version-check reply: server version, a force flag, a change log and a URL, all strings
 * read through getters.
 */
package com.dallarix.guanyinshan.property.entities;

/**
 * 版本检测结果（settingversioneapi）
 */
public class VersionEntity {

    private String sversion;
    private String force;
    private String log;
    private String url;

    public String getSversion() {
        return sversion;
    }

    public String getForce() {
        return force;
    }

    public String getLog() {
        return log;
    }

    public String getUrl() {
        return url;
    }
}
