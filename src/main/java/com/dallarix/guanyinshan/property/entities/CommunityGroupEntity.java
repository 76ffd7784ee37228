/*
 * Pairs a city name with the CommunityEntity items that belong to it. It can be filled either
 * through the two-argument constructor or through the no-argument constructor followed by the
 * setters.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 按城市分组的社区
 */
public class CommunityGroupEntity {

    private String cityName;
    private List<CommunityResponseEntity.CommunityEntity> communityChildList;

    public CommunityGroupEntity() {
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list show up here.
     */
    public CommunityGroupEntity(String cityName, List<CommunityResponseEntity.CommunityEntity> communityChildList) {
        this.cityName = cityName;
        this.communityChildList = communityChildList;
    }

    public String getCityName() {
        return cityName;
    }

    public List<CommunityResponseEntity.CommunityEntity> getCommunityChildList() {
        return communityChildList;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Replaces the list reference and does not copy it. Passing null makes getCommunityChildList
     * return null.
     */
    public void setCommunityChildList(List<CommunityResponseEntity.CommunityEntity> communityChildList) {
        this.communityChildList = communityChildList;
    }
}
