/*
 * Read-only office guide detail: a name and a content string.
 */
package com.dallarix.guanyinshan.property.entities;

/**
 * 办事指南详情 (guideinfoapi)：content 为 HTML
 */
public class GuideDetailResponse {

    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
