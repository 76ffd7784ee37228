package com.dallarix.guanyinshan.property.entities;

/**
 * 邻里圈详情(旧)
 */
public class CircleDetailMessageResponseEntity {
}
