/*
 * Despite its name, the list field holds a single CircleInfoEntity, not a list.
 */
package com.dallarix.guanyinshan.property.entities;

/**
 * 邻里圈帖子详情
 */
public class CircleDetailEntity {

    private CircleInfoEntity list;

    public CircleInfoEntity getList() {
        return list;
    }

}
