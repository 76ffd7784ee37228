/*
 * Holds one time string through a write-only setter.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 是否有新公告的请求实体 (time: -1 或本地保存的最新公告时间)
 */
public class IsNewNoticRequestEntity {

    private String time;

    public void setTime(String time) {
        this.time = time;
    }
}
