/*
 * Holds a list of comment entries as returned for several kinds of content. Each
 * ConvenienceDetailResponse stores the commenter's fields under s-prefixed names and the
 * replied-to user's nickname in rnickname. Most fields have setters, so an entry can also be
 * filled in code.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 评论列表 (noticecommentapi, newscommentapi, 便民/管家评论 …)
 */
public class ConvenienceDetailResponseEntity {

    /**
     * Null until filled; this class has no setter for it.
     */
    private List<ConvenienceDetailResponse> list;

    public List<ConvenienceDetailResponse> getList() {
        return list;
    }

    /**
     * 一条评论：s 开头为评论人，rnickname 为被回复人
     */
    public static class ConvenienceDetailResponse {
        /**
         * Comment identifier, kept as text.
         */
        private String rid;
        private String suserid;
        private String snickname;
        private String sheadphoto;
        private String sconent;
        private String stime;
        /**
         * Read-only here: rnickname has a getter but no setter, unlike the s-prefixed fields.
         */
        private String rnickname;
        /**
         * A String score; parse it before using it as a number.
         */
        private String levelscore;
        private String staffid;

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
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

        public String getLevelscore() {
            return levelscore;
        }

        public void setLevelscore(String levelscore) {
            this.levelscore = levelscore;
        }

        /**
         * staffid can be set, but this class has no getter for it.
         */
        public void setStaffid(String staffid) {
            this.staffid = staffid;
        }
    }
}
