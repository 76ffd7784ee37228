/*
 * Holds one nickname search string through a write-only setter.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * 按昵称搜索用户
 */
public class SearchUserListEntity {

    private String nickname;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

}
