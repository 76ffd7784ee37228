/*
 * Holds the community list and makes it Parcelable through a JSON round trip instead of field by
 * field. writeToParcel turns the whole object, nested CommunityEntity items included, into one
 * Gson string. CREATOR parses that string back into a new instance. Because of this,
 * CommunityEntity needs no Parcelable code of its own, and any field Gson can map is kept
 * automatically.
 */
package com.dallarix.guanyinshan.property.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * 社区列表
 */
public class CommunityResponseEntity implements Parcelable {

    /**
     * Null until filled; this class has no setter for it.
     */
    private List<CommunityEntity> communitys;

    public List<CommunityEntity> getCommunitys() {
        return communitys;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Kept across process death as its JSON form. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A fresh Gson instance serializes every non-transient field, including the nested list.
        // The whole object becomes one string, so createFromParcel must read exactly one string
        // back.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<CommunityResponseEntity> CREATOR = new Creator<CommunityResponseEntity>() {
        @Override
        public CommunityResponseEntity createFromParcel(Parcel in) {
            // Parses the single string written by writeToParcel into a new
            // CommunityResponseEntity. The result is a new object, not the one that was written.
            return new Gson().fromJson(in.readString(), CommunityResponseEntity.class);
        }

        @Override
        public CommunityResponseEntity[] newArray(int size) {
            return new CommunityResponseEntity[size];
        }
    };

    /**
     * 社区
     */
    public static class CommunityEntity {
        /**
         * One community. Apart from setCityname, every field is read-only. It is not Parcelable
         * itself and travels inside the outer object's JSON.
         */
        private String communityid;
        private String communityname;
        private String communityprefix;
        private String communitycode;
        private String communitytel;
        private String communityphoto;
        /**
         * Kept as a String flag; compare it by value.
         */
        private String isbound;
        private String cityid;
        private String cityname;

        public String getCommunityid() {
            return communityid;
        }

        public String getCommunityname() {
            return communityname;
        }

        public String getCommunityprefix() {
            return communityprefix;
        }

        public String getCommunitycode() {
            return communitycode;
        }

        public String getCommunitytel() {
            return communitytel;
        }

        public String getCommunityphoto() {
            return communityphoto;
        }

        public String getIsbound() {
            return isbound;
        }

        public String getCityid() {
            return cityid;
        }

        public String getCityname() {
            return cityname;
        }

        /**
         * The only setter, so cityname is the one field that can be changed after construction.
         */
        public void setCityname(String cityname) {
            this.cityname = cityname;
        }
    }
}
