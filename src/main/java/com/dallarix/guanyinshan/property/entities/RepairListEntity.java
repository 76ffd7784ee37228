/*
 * Wraps a list of RepairEntity records, returned as-is by getList.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 报修/投诉(及法律在线)记录列表。
 */
public class RepairListEntity {

    private List<RepairEntity> list;

    public List<RepairEntity> getList() {
        return list;
    }
}
