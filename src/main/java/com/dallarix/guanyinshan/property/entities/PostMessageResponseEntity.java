/*
 * Carries one rid string for the new post, exposed read-only.
 */
package com.dallarix.guanyinshan.property.entities;

/**
 * 发帖结果
 */
public class PostMessageResponseEntity {

    private String rid;

    public String getRid() {
        return rid;
    }

}
