/*
 * Wraps one staffid that is fixed at construction and has no getter or setter.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 管家详情请求 (butlerdetailapi)
 */
public class ButlerDetailRequstEntity {

    private String staffid;

    public ButlerDetailRequstEntity(String staffid) {
        this.staffid = staffid;
    }
}
