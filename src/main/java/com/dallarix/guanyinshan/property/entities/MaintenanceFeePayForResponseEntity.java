/*
 * Read-only pair of strings: the payment channel in paytype and the payparam string handed on for
 * that channel.
 */
package com.dallarix.guanyinshan.property.entities;


/**
 * 支付下单结果：paytype（alipay/wechat）与给支付 SDK 的 payparam
 */
public class MaintenanceFeePayForResponseEntity {
    private String paytype;
    private String payparam;

    public String getPaytype() {
        return paytype;
    }

    public String getPayparam() {
        return payparam;
    }
}
