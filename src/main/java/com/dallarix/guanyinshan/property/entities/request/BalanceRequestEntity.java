/*
 * Carries a user phone for a balance query, which can be set but not read back through this class.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 查询余额
 */
public class BalanceRequestEntity {

    private String userphone;

    public void setUserphone(String userphone) {
        this.userphone = userphone;
    }
}
