package com.dallarix.guanyinshan.property.entities;

/**
 * 邻里圈评论(旧)
 */
public class CircleDetailResponseEntity {
}
