/*
 * Holds the users returned by a search. Each FriendEntity is read-only and carries an id, a
 * nickname, a phone number, a head photo and a community name as strings.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 搜索用户结果
 */
public class FriendSearchResponse {

    private List<FriendEntity> list;

    /**
     * Null when the reply has no list; check for null before iterating.
     */
    public List<FriendEntity> getList() {
        return list;
    }

    /**
     * 用户
     */
    public static class FriendEntity {

        /**
         * Identifier of the user, as text.
         */
        private String userid;
        private String nickname;
        private String phone;
        private String headphoto;
        private String communityname;

        public String getUserid() {
            return userid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhone() {
            return phone;
        }

        public String getHeadphoto() {
            return headphoto;
        }

        public String getCommunityname() {
            return communityname;
        }

    }

}
