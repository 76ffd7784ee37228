/*
 * Wraps a list of MyCommentsResponse records, each describing a post with its author, counts and
 * community, all as read-only strings. rid and postid are separate fields, so a record's own id
 * and the post it refers to can differ.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 我的评论
 */
public class MyCommentsResponseEntity {

    /**
     * Returned directly by getList; null until filled.
     */
    private List<MyCommentsResponse> list;

    public List<MyCommentsResponse> getList() {
        return list;
    }

    /**
     * 我评论过的帖子
     */
    public static class MyCommentsResponse {

        private String rid;
        private String postid;
        private String carryoverdata;
        private String title;
        private String content;
        private String nickname;
        private String headphoto;
        private String publishdate;
        /**
         * Counts such as praisenum and cmmtnum are strings; parse them before adding or comparing,
         * since "10" sorts before "9" as text.
         */
        private String praisenum;
        private String cmmtnum;
        private String communityname;
        private String pointlevel;
        /**
         * ismanager is a text flag, not a boolean, so test it by string comparison.
         */
        private String ismanager;

        public String getRid() {
            return rid;
        }

        public String getPostid() {
            return postid;
        }

        public String getCarryoverdata() {
            return carryoverdata;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadphoto() {
            return headphoto;
        }

        public String getPublishdate() {
            return publishdate;
        }

        public String getPraisenum() {
            return praisenum;
        }

        public String getCmmtnum() {
            return cmmtnum;
        }

        public String getCommunityname() {
            return communityname;
        }

        public String getPointlevel() {
            return pointlevel;
        }

        public String getIsmanager() {
            return ismanager;
        }

    }

}
