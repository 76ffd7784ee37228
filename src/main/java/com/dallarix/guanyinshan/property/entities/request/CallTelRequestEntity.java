/*
 * Holds one rid that is set through a setter and cannot be read back.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 拨打便民电话的记录 (conveniencetelapi)
 */
public class CallTelRequestEntity {

    private String rid;

    public void setRid(String rid) {
        this.rid = rid;
    }
}
