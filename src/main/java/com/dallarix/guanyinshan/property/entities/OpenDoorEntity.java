/*
 * Holds one key string; the class offers no getter or setter for it.
 */
package com.dallarix.guanyinshan.property.entities;

/**
 * 开门钥匙 (opendoor getkeybyuserid)
 */
public class OpenDoorEntity {

    private String key;
}
