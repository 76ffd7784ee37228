/*
 * Checks a push alias against an allowed character set, rejecting null or empty input before the
 * pattern runs.
 */
package com.dallarix.guanyinshan.property.push;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 推送工具
 */
public class PushUtil {

    /** JPush aliases: letters, digits, _, @, !, #, $, &, *, +, =, ., | and Chinese characters. */
    private static final Pattern ALIAS = Pattern.compile("^[\\u4E00-\\u9FA50-9a-zA-Z_@!#$&*+=.|]+$");

    /**
     * For example, "user_01" passes, and "a b" fails on the space.
     */
    public static boolean isValidAlias(String alias) {
        return !TextUtils.isEmpty(alias) && ALIAS.matcher(alias).matches();
    }
}
