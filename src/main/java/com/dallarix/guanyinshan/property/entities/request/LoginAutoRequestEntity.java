/*
 * Fixes phone, token and cidentifier at construction with no getter or setter, so a changed token
 * needs a new request object.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 自动登录请求: the stored phone and token, and the device id.
 */
public class LoginAutoRequestEntity {

    private String phone;
    private String token;
    private String cidentifier;

    public LoginAutoRequestEntity(String phone, String token, String cidentifier) {
        this.phone = phone;
        this.token = token;
        this.cidentifier = cidentifier;
    }
}
