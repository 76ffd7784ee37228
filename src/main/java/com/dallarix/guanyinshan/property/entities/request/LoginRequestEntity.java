/*
 * Fixes all four values in the constructor and exposes none. pwd is stored exactly as passed, so
 * any hashing has to happen before construction.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 登录请求: phone, pwd (upper-case MD5), device id and push alias.
 */
public class LoginRequestEntity {

    private String phone;
    private String pwd;
    private String cidentifier;
    private String alias;

    public LoginRequestEntity(String phone, String pwd, String cidentifier, String alias) {
        this.phone = phone;
        this.pwd = pwd;
        this.cidentifier = cidentifier;
        this.alias = alias;
    }
}
