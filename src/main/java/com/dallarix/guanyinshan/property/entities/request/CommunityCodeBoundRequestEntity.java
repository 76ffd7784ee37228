/*
 * Holds the single house verification code string for a code-binding request, supplied either
 * through the constructor or through the setter.
 */
package com.dallarix.guanyinshan.property.entities.request;

public class CommunityCodeBoundRequestEntity {
    private String housevcode;

    /**
     * The empty constructor leaves housevcode null until setHousevcode is called.
     */
    public CommunityCodeBoundRequestEntity() {
    }

    public CommunityCodeBoundRequestEntity(String _housevcode) {
        housevcode = _housevcode;
    }

    public String getHousevcode() {
        return housevcode;
    }

    public void setHousevcode(String _housevcode) {
        housevcode = _housevcode;
    }

}
