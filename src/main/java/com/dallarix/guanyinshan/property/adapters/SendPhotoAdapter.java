/*
 * Adds nothing to PostImageAdapter; it only passes the context to the parent constructor.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;

/**
 * 邻居汇发布页的图片列表，与发帖页的 PostImageAdapter 相同
 */
public class SendPhotoAdapter extends PostImageAdapter {

    public SendPhotoAdapter(Context context) {
        super(context);
    }
}
