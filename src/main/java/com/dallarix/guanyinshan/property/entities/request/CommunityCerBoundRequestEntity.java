/*
 * Gathers what an identity-certification submission sends for one community: its id plus two lists
 * of photo strings, one for house certificates and one for ID cards.
 */
package com.dallarix.guanyinshan.property.entities.request;

import java.util.List;

/**
 * ────────────────────────────────────────────────────────────
 * ├  社区综合 提交认证身份信息 请求实体
 * <p>
 * ────────────────────────────────────────────────────────────
 */

public class CommunityCerBoundRequestEntity {
    private String communityid;
    private List<String> housecerphotos;
    private List<String> idcardphotos;

    public String getCommunityid() {
        return communityid;
    }

    public void setCommunityid(String communityid) {
        this.communityid = communityid;
    }

    public List<String> getHousecerphotos() {
        return housecerphotos;
    }

    /**
     * Stores the list as passed, not a copy, so photos added to the caller's list after this call
     * also change the request.
     */
    public void setHousecerphotos(List<String> housecerphotos) {
        this.housecerphotos = housecerphotos;
    }

    public List<String> getIdcardphotos() {
        return idcardphotos;
    }

    public void setIdcardphotos(List<String> idcardphotos) {
        this.idcardphotos = idcardphotos;
    }
}
