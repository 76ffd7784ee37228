/*
 * Wraps a list of CircleCommentEntity; the list is null when none was supplied.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 邻里圈评论列表
 */
public class CircleCommentListEntity {

    private List<CircleCommentEntity> list;

    public List<CircleCommentEntity> getList() {
        return list;
    }

}
