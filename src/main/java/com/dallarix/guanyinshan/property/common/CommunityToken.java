/*
 * Parcelable value object carrying the selected community together with the district, building and
 * house number, as five strings. Fields are written to a Parcel in a fixed order and read back in
 * the same order by the protected constructor, which is what lets a token travel in Intent extras
 * or saved state.
 */
package com.dallarix.guanyinshan.property.common;

import android.os.Parcel;
import android.os.Parcelable;

public class CommunityToken implements Parcelable {

    private String communityId;
    private String communityName;
    private String districtName;
    private String buildingName;
    private String houseNumber;

    /**
     * No validation is done, so any field may be null or empty.
     */
    public CommunityToken(String communityId, String communityName, String districtName, String buildingName, String houseNumber) {
        this.communityId = communityId;
        this.communityName = communityName;
        this.districtName = districtName;
        this.buildingName = buildingName;
        this.houseNumber = houseNumber;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(communityId);
        parcel.writeString(communityName);
        parcel.writeString(districtName);
        parcel.writeString(buildingName);
        parcel.writeString(houseNumber);
    }

    /**
     * The Parcelable framework looks up this static field, by the name CREATOR, to rebuild tokens.
     */
    public static final Creator<CommunityToken> CREATOR = new Creator<CommunityToken>() {
        @Override
        public CommunityToken createFromParcel(Parcel source) {
            return new CommunityToken(source);
        }

        @Override
        public CommunityToken[] newArray(int size) {
            return new CommunityToken[size];
        }
    };

    /**
     * Reads the five strings in the order writeToParcel wrote them: id, community, district,
     * building, house number.
     */
    protected CommunityToken(Parcel parcel) {
        this.communityId = parcel.readString();
        this.communityName = parcel.readString();
        this.districtName = parcel.readString();
        this.buildingName = parcel.readString();
        this.houseNumber = parcel.readString();
    }
}
