/*
 * Holds the fields of a profile-completion request that carries a community id and two lists of
 * photo strings, alongside identity fields such as nickname, head photo and sex. Every member is a
 * plain getter or setter with no checks, so any field may be null if its setter is never called.
 */
package com.dallarix.guanyinshan.property.entities.request;

import java.util.List;

public class PerfectByHouseCertRequestEntity {

    private String cidentifier;

    private String nickname;
    private String headphoto;
    private String communityid;
    private String sex;
    /**
     * Both lists are stored by reference as passed in, so later changes to the caller's list show
     * through the getters.
     */
    private List<String> housecerphotos;
    private List<String> idcardphotos;


    public String getRecommendphone() {
        return recommendphone;
    }

    public void setRecommendphone(String recommendphone) {
        this.recommendphone = recommendphone;
    }

    /**
     * Declared after its accessors; Java allows this, and the field behaves like the others above.
     */
    private String recommendphone;


    public String getCidentifier() {
        return cidentifier;
    }

    public void setCidentifier(String cidentifier) {
        this.cidentifier = cidentifier;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadphoto() {
        return headphoto;
    }

    public void setHeadphoto(String headphoto) {
        this.headphoto = headphoto;
    }

    public String getCommunityid() {
        return communityid;
    }

    public void setCommunityid(String communityid) {
        this.communityid = communityid;
    }

    public List<String> getHousecerphotos() {
        return housecerphotos;
    }

    public void setHousecerphotos(List<String> housecerphotos) {
        this.housecerphotos = housecerphotos;
    }

    public List<String> getIdcardphotos() {
        return idcardphotos;
    }

    public void setIdcardphotos(List<String> idcardphotos) {
        this.idcardphotos = idcardphotos;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
