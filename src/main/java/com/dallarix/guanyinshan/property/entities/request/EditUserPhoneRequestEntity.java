/*
 * Carries the new phone and its vcode, both set through setters and not readable back.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 修改手机号
 */
public class EditUserPhoneRequestEntity {

    private String phone;
    private String vcode;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }
}
