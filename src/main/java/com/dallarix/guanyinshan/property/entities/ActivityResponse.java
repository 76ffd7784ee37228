/*
 * Wraps the list of ActivityEntity items; the list is null when none was supplied.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 社区活动列表
 */
public class ActivityResponse {

    private List<ActivityEntity> list;

    public List<ActivityEntity> getList() {
        return list;
    }

}
