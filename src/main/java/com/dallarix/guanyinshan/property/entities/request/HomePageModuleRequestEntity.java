/*
 * Carries one time string for the module call, through a write-only setter.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 首页模块的请求实体
 */
public class HomePageModuleRequestEntity {

    private String time;

    public void setTime(String time) {
        this.time = time;
    }
}
