/*
 * Holds unread counts per message category as a list of type and count pairs, both kept as
 * strings.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 各分类未读消息数
 */
public class UnReadMessageResponseEntity {

    private List<UnreadMessageNumEntity> messages;

    public List<UnreadMessageNumEntity> getMessages() {
        return messages;
    }

    /**
     * 一个分类的未读数
     */
    public static class UnreadMessageNumEntity {

        private String type;
        /**
         * messagenum is text, so a numeric badge must parse it, and Integer.parseInt throws on
         * null.
         */
        private String messagenum;

        public String getType() {
            return type;
        }

        public String getMessagenum() {
            return messagenum;
        }

    }

}
