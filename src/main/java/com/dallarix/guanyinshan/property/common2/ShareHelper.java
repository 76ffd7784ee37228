/*
 * Builds a plain-text ACTION_SEND intent from a ShareEntity and shows it through the system
 * chooser.
 */
package com.dallarix.guanyinshan.property.common2;

import android.content.Context;
import android.content.Intent;

import com.dallarix.guanyinshan.property.entities.ShareEntity;

/**
 * 分享：交给系统的分享面板（type 为分享来源：1 公告/新闻，2 设置，3 圈子，6 我的 …）。
 */
public class ShareHelper {

    public static void share(Context context, ShareEntity entity, int type) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, entity.getTitle());
        // When there is no content, the title is shared as the text as well.
        send.putExtra(Intent.EXTRA_TEXT, entity.getContent() == null ? entity.getTitle() : entity.getContent());
        Intent chooser = Intent.createChooser(send, "分享到");
        // NEW_TASK lets the chooser start from a non-Activity context, such as the application
        // context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
