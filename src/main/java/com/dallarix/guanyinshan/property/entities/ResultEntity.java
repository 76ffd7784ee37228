/*
 * Holds one result string, read-only through getResult, with no setter.
 */
package com.dallarix.guanyinshan.property.entities;

/**
 * 操作结果: the message the server gives for it.
 */
public class ResultEntity {

    private String result;

    public String getResult() {
        return result;
    }
}
