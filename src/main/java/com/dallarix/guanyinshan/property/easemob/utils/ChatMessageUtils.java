/*
 * Turns a chat message into the text shown for it: the body of a text message, or a bracketed
 * placeholder for any other kind.
 */
package com.dallarix.guanyinshan.property.easemob.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * 聊天消息的显示文字
 */
public class ChatMessageUtils {

    /** The text of a text message; a bracketed word for any other kind. */
    public static String getMessageText(EMMessage message, Context context) {
        switch (message.getType()) {
            case TXT:
                // The cast relies on a TXT message carrying a TextMessageBody.
                return ((TextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            case VIDEO:
                return "[视频]";
            case LOCATION:
                return "[位置]";
            // Any type not listed above, not only files, is shown as "[文件]".
            default:
                return "[文件]";
        }
    }

    /**
     * Gives the same result as getMessageText.
     */
    public static String getDisplayContent(EMMessage message, Context context) {
        return getMessageText(message, context);
    }
}
