/*
 * Wraps text in a SpannableString without adding any spans. Null becomes an empty string, so the
 * result is never null.
 */
package com.dallarix.guanyinshan.property.easemob.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

/**
 * 表情文字: 消息里没有表情图片，原样返回
 */
public class SmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text == null ? "" : text);
    }
}
