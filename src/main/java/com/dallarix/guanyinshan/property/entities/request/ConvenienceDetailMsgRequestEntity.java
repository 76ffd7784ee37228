/*
 * Holds the one rid of a merchant, set through a setter and not readable back.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 便民商家详情请求 (conveniencedetailapi)
 */
public class ConvenienceDetailMsgRequestEntity {

    private String rid;

    public void setRid(String rid) {
        this.rid = rid;
    }
}
