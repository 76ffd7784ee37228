/*
 * Records one banner click as three strings, the banner id, a community name and a nickname, which
 * are set through setters and read back through getters; toString renders all three on one line.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * ────────────────────────────────────────────────────────────
 * ├  轮播图点击事件 实体
 * bannerid：轮播图id
 * nickname：点击人昵称
 * communityname：点击人所属社区昵称
 * <p>
 * ────────────────────────────────────────────────────────────
 */

public class BannerClickRequestEntity {

    private String bannerid;//轮播图id
    private String communityname;//项目/业主/员工信息
    private String nickname;//真实姓名

    public String getBannerid() {
        return bannerid;
    }

    public void setBannerid(String bannerid) {
        this.bannerid = bannerid;
    }

    public String getCommunityname() {
        return communityname;
    }

    public void setCommunityname(String communityname) {
        this.communityname = communityname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Prints each field between single quotes, so a null field shows as 'null', e.g.
     * BannerClickRequestEntity{bannerid='7', communityname='null', nickname='A'}.
     */
    @Override
    public String toString() {
        return "BannerClickRequestEntity{" +
                "bannerid='" + bannerid + '\'' +
                ", communityname='" + communityname + '\'' +
                ", nickname='" + nickname + '\'' +
                '}';
    }
}
