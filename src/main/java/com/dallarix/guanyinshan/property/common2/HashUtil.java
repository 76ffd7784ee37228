/*
 * Turns a string into the 32-character lower-case hex MD5 of its UTF-8 bytes. hash is a plain
 * alias of md5, so both always give the same result for the same input.
 */
package com.dallarix.guanyinshan.property.common2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具: lower-case hex MD5 of a UTF-8 string.
 */
public class HashUtil {

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, and %02x pads with a
                // zero, so byte 0x0a becomes "0a" and every byte gives exactly two characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Java platforms must support both MD5 and UTF-8, so this wrapper is not expected to
            // fire.
            throw new IllegalStateException(e);
        }
    }

    public static String hash(String text) {
        return md5(text);
    }
}
