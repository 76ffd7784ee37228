/*
 * Carries one time string for the banner call, through a write-only setter.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 首页轮播图的请求实体
 */
public class HomePageBannerRequestEntity {

    private String time;

    public void setTime(String time) {
        this.time = time;
    }
}
