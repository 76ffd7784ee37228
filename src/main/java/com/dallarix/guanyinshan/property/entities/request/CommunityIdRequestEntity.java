/*
 * Carries one community id string for requests that need only that value; the field stays null
 * until setCommunityid is called.
 */
package com.dallarix.guanyinshan.property.entities.request;

/**
 * ────────────────────────────────────────────────────────────
 * ├  社区综合 社区id的请求实体
 *
 * ────────────────────────────────────────────────────────────
 */

public class CommunityIdRequestEntity {

    private String communityid;

    public String getCommunityid() {
        return communityid;
    }

    public void setCommunityid(String communityid) {
        this.communityid = communityid;
    }
}
