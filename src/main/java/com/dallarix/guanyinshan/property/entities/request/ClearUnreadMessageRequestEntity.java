/*
 * Names one category type whose unread count is to be cleared, through a write-only setter.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 清除分类未读数
 */
public class ClearUnreadMessageRequestEntity {

    private String type;

    public void setType(String type) {
        this.type = type;
    }

}
