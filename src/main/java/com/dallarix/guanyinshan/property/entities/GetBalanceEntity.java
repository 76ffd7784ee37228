/*
 * Read-only balance, role and three pending counts. All are Strings, for example notusednum "3",
 * so parse them before comparing or adding them up.
 */
package com.dallarix.guanyinshan.property.entities;

/**
 * 我的余额与角色（minebalanceroleapi）
 */
public class GetBalanceEntity {

    private String balance;
    private String userrole;
    private String notusednum;
    private String notreceivednum;
    private String notreviewednum;

    public String getBalance() {
        return balance;
    }

    public String getUserrole() {
        return userrole;
    }

    public String getNotusednum() {
        return notusednum;
    }

    public String getNotreceivednum() {
        return notreceivednum;
    }

    public String getNotreviewednum() {
        return notreviewednum;
    }
}
