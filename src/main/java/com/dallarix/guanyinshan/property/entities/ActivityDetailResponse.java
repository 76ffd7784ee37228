/*
 * Carries the text content of one activity's detail, which is null when absent.
 */
package com.dallarix.guanyinshan.property.entities;

/**
 * 社区活动详情
 */
public class ActivityDetailResponse {

    private String content;

    public String getContent() {
        return content;
    }

}
