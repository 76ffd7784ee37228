/*
 * Holds three read-only strings from placing a fee order: orderid, the payment channel in paytype,
 * and payparam for that channel.
 */
package com.dallarix.guanyinshan.property.entities;

/**
 * 物业缴费下单结果：订单号、支付方式与给支付宝的 payparam
 */
public class PropertyMgmtFeePaymentRespEntity {

    private String orderid;
    private String paytype;
    private String payparam;

    public String getOrderid() {
        return orderid;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getPayparam() {
        return payparam;
    }
}
