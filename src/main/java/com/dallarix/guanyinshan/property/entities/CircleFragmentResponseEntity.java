package com.dallarix.guanyinshan.property.entities;

/**
 * 邻里圈列表(旧)
 */
public class CircleFragmentResponseEntity {
}
