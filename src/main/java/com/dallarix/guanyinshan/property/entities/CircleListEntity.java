/*
 * Wraps one list of CircleInfoEntity posts, read through getList and never set by this class.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 邻里圈帖子列表
 */
public class CircleListEntity {

    private List<CircleInfoEntity> list;

    public List<CircleInfoEntity> getList() {
        return list;
    }

}
