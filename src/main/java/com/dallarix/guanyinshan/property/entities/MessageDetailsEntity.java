/*
 * Wraps a list of MessagesEntity, each a read-only message with its text, publish time and the
 * module fields that point to related content.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 分类消息列表
 */
public class MessageDetailsEntity {

    /**
     * Stays null unless filled; getMessages hands back this same list.
     */
    private List<MessagesEntity> messages;

    public List<MessagesEntity> getMessages() {
        return messages;
    }

    /**
     * 一条消息
     */
    public static class MessagesEntity {

        private String rid;
        private String title;
        private String content;
        private String publishtime;
        /**
         * Flags and ids here are all strings, so compare them as text rather than as a truth value
         * or number.
         */
        private String isdrill;
        private String moduletype;
        private String modulekind;
        private String moduleid;

        public String getRid() {
            return rid;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getPublishtime() {
            return publishtime;
        }

        public String getIsdrill() {
            return isdrill;
        }

        public String getModuletype() {
            return moduletype;
        }

        public String getModulekind() {
            return modulekind;
        }

        public String getModuleid() {
            return moduleid;
        }

    }

}
