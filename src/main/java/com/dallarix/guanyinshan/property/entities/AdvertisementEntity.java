/*
 * Two read-only strings, filename and url, with no setters; both stay null until filled.
 */
package com.dallarix.guanyinshan.property.entities;

/**
 * 启动广告 (advertisementapi)：filename 为 OSS 键
 */
public class AdvertisementEntity {

    private String filename;
    private String url;

    public String getFilename() {
        return filename;
    }

    public String getUrl() {
        return url;
    }
}
