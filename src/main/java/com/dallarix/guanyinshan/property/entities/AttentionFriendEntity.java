/*
 * Holds the people the user follows as a list of AttentionPerson, each with userid, nickname,
 * phone and photo as strings.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 我关注的人（mineattentionlistapi）
 */
public class AttentionFriendEntity {

    /**
     * Neither this class nor AttentionPerson has setters, so values can only arrive by direct
     * field writes. The list is null when absent.
     */
    private List<AttentionPerson> attents;

    public List<AttentionPerson> getAttents() {
        return attents;
    }

    public static class AttentionPerson {
        private String userid;
        private String nickname;
        private String phone;
        private String photo;

        public String getUserid() {
            return userid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhone() {
            return phone;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
