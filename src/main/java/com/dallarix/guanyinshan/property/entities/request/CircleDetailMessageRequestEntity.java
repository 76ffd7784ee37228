package com.dallarix.guanyinshan.property.entities.request;

/**
 * 邻里圈详情请求(旧)
 */
public class CircleDetailMessageRequestEntity {
}
