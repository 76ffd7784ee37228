package com.dallarix.guanyinshan.property.entities.request;

/**
 * 个人主页请求(旧)
 */
public class UserInfoRequestEntity {
}
