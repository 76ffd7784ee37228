/*
 * The outer class holds no fields. Only the nested PendantIcon carries data, a single url string.
 */
package com.dallarix.guanyinshan.property.entities;

/**
 * 节日挂件 (moduleattachlistapi); kept by AppPreferences as a list of PendantIcon.
 */
public class HolidayPendantResponse {

    /**
     * 挂件图标
     */
    public static class PendantIcon {

        /**
         * Read-only; nothing in this class assigns it.
         */
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
