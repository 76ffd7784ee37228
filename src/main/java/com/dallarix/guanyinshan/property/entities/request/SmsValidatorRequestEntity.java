/*
 * Holds the phone number and code type of an SMS code request, both fixed once by the constructor.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 短信验证码请求: type is register, returnpwd or modifyphone.
 */
public class SmsValidatorRequestEntity {

    private String phone;
    private String type;

    public SmsValidatorRequestEntity(String phone, String type) {
        this.phone = phone;
        this.type = type;
    }
}
