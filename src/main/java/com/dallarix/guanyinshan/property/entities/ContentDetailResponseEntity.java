/*
 * Result of posting a comment or reply, carrying only the new rid.
 */
package com.dallarix.guanyinshan.property.entities;

/**
 * 发表评论/回复的结果
 */
public class ContentDetailResponseEntity {

    private String rid;

    public String getRid() {
        return rid;
    }

}
