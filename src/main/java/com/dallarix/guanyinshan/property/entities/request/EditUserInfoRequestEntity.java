/*
 * Pairs a field type with its new value as two write-only strings, so each request changes one
 * field.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 修改个人信息：type = headphoto|nickname|sex|idcard
 */
public class EditUserInfoRequestEntity {

    private String type;
    private String value;

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
