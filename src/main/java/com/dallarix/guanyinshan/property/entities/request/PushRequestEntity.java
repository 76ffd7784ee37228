/*
 * Holds one ispush string flag, stored as text without any parsing.
 */
package com.dallarix.guanyinshan.property.entities.request;

public class PushRequestEntity {
    private String ispush;

    public String getIspush() {
        return ispush;
    }

    public void setIspush(String ispush) {
        this.ispush = ispush;
    }
}
