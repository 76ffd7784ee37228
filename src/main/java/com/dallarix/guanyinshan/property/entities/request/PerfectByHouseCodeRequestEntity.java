/*
 * Holds the same identity fields as the house-certificate request, but carries one
 * housevalidatecode string in place of the community id and photo lists. All members are unchecked
 * getters and setters, and unset fields stay null.
 */
package com.dallarix.guanyinshan.property.entities.request;

public class PerfectByHouseCodeRequestEntity {

    private String cidentifier;

    private String nickname;
    private String headphoto;
    private String housevalidatecode;
    private String sex;

    public String getRecommendphone() {
        return recommendphone;
    }

    public void setRecommendphone(String recommendphone) {
        this.recommendphone = recommendphone;
    }

    /**
     * Declared below its accessors; the position has no effect on behavior.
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

    public String getHousevalidatecode() {
        return housevalidatecode;
    }

    public void setHousevalidatecode(String housevalidatecode) {
        this.housevalidatecode = housevalidatecode;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
