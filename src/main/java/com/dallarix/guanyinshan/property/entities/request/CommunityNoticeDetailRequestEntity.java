/*
 * Fixes the rid at construction, and no method reads or changes it later.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 公告/新闻详情的请求实体
 */
public class CommunityNoticeDetailRequestEntity {

    private String rid;

    public CommunityNoticeDetailRequestEntity(String rid) {
        this.rid = rid;
    }
}
