/*
 * Wraps one string, the butler type code, as the body of a butler-list request, which is set and
 * read only through its accessor pair.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * ────────────────────────────────────────────────────────────
 * ├  [点五管家] 列表 请求实体
 *
 *
 * ────────────────────────────────────────────────────────────
 */

public class ButlerRequestEntity {
    private String typecode;//管家标识

    public String getTypecode() {
        return typecode;
    }

    public void setTypecode(String typecode) {
        this.typecode = typecode;
    }
}
