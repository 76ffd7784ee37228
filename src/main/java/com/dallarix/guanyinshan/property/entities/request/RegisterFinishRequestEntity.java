/*
 * Collects registration inputs: phone, pwd, cidentifier, alias and vcode. Only phone has a getter,
 * and the rest can only be set.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 注册请求
 */
public class RegisterFinishRequestEntity {

    private String phone;
    /**
     * pwd is stored as given, and nothing in this class transforms it.
     */
    private String pwd;
    private String cidentifier;
    private String alias;
    private String vcode;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setCidentifier(String cidentifier) {
        this.cidentifier = cidentifier;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }
}
