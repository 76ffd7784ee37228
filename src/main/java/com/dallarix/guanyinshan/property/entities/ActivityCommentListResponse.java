/*
 * Holds the list of comments on a community activity, each comment being a Comment made of string
 * fields. The list and every field stay null when no value was supplied, so callers must check
 * before use.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 社区活动评论列表
 */
public class ActivityCommentListResponse {

    /**
     * This is null, not empty, when no list was supplied. There is no setter, so only code that
     * writes the field directly can fill it.
     */
    private List<Comment> list;

    public List<Comment> getList() {
        return list;
    }

    /**
     * 活动评论
     */
    public static class Comment {

        /**
         * rid and rnickname have no setters, so they can only be filled by direct field writes and
         * are read-only to callers.
         */
        private String rid;
        private String suserid;
        private String snickname;
        private String sheadphoto;
        private String sconent;
        /**
         * stime is kept as text, and any date handling is left to the caller.
         */
        private String stime;
        private String rnickname;

        public String getRid() {
            return rid;
        }

        public String getSuserid() {
            return suserid;
        }

        public void setSuserid(String suserid) {
            this.suserid = suserid;
        }

        public String getSnickname() {
            return snickname;
        }

        public void setSnickname(String snickname) {
            this.snickname = snickname;
        }

        public String getSheadphoto() {
            return sheadphoto;
        }

        public void setSheadphoto(String sheadphoto) {
            this.sheadphoto = sheadphoto;
        }

        public String getSconent() {
            return sconent;
        }

        public void setSconent(String sconent) {
            this.sconent = sconent;
        }

        public String getStime() {
            return stime;
        }

        public void setStime(String stime) {
            this.stime = stime;
        }

        public String getRnickname() {
            return rnickname;
        }

    }

}
