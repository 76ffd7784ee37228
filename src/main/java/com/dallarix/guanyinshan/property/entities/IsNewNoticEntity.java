/*
 * Carries one flag string, isnew, exposed read-only through its getter.
 */
package com.dallarix.guanyinshan.property.entities;

/**
 * 是否有新公告 (isnewnoticeapi)：isnew Y/N
 */
public class IsNewNoticEntity {

    private String isnew;

    public String getIsnew() {
        return isnew;
    }
}
