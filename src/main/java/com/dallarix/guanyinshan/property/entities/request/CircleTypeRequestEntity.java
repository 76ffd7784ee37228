package com.dallarix.guanyinshan.property.entities.request;

/**
 * 邻里圈分类请求(无参数)
 */
public class CircleTypeRequestEntity {
}
