/*
 * Holds the home page banners. Each Banner is Parcelable field by field, so one banner can be
 * handed to another component. isdrill decides whether the three routing fields bannertype,
 * bannerkind and bannerid are used. writeToParcel and the Parcel constructor must agree on the
 * order of all six strings.
 */
package com.dallarix.guanyinshan.property.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 首页轮播图 (homepagebannerapi)
 */
public class HomeBannerEntity {

    /**
     * Null until filled; this class has no setter for it.
     */
    private List<Banner> banners;

    public List<Banner> getBanners() {
        return banners;
    }

    /**
     * 一张轮播图；isdrill 为 "Y" 时按 bannertype/bannerkind/bannerid 导流
     */
    public static class Banner implements Parcelable {
        private String rid;
        private String bannerphoto;
        private String isdrill;
        private String bannertype;
        private String bannerkind;
        private String bannerid;

        public String getRid() {
            return rid;
        }

        public String getBannerphoto() {
            return bannerphoto;
        }

        /**
         * Compared by value. The routing fields matter only when it is "Y".
         */
        public String getIsdrill() {
            return isdrill;
        }

        public String getBannertype() {
            return bannertype;
        }

        public String getBannerkind() {
            return bannerkind;
        }

        public String getBannerid() {
            return bannerid;
        }

        @Override
        public int describeContents() {
            // 0 because a banner carries only strings and no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order rid, bannerphoto, isdrill, bannertype, bannerkind, bannerid. The Parcel
            // constructor reads the same order, so a new field goes at the same position in both.
            dest.writeString(rid);
            dest.writeString(bannerphoto);
            dest.writeString(isdrill);
            dest.writeString(bannertype);
            dest.writeString(bannerkind);
            dest.writeString(bannerid);
        }

        /**
         * Reads the six strings in the order writeToParcel wrote them. Any mismatch shifts every
         * later field, for example putting bannerphoto into rid.
         */
        protected Banner(Parcel in) {
            rid = in.readString();
            bannerphoto = in.readString();
            isdrill = in.readString();
            bannertype = in.readString();
            bannerkind = in.readString();
            bannerid = in.readString();
        }

        /**
         * Android finds this public static final field by the name CREATOR when it rebuilds a
         * Banner from a parcel.
         */
        public static final Creator<Banner> CREATOR = new Creator<Banner>() {
            @Override
            public Banner createFromParcel(Parcel in) {
                return new Banner(in);
            }

            @Override
            public Banner[] newArray(int size) {
                return new Banner[size];
            }
        };
    }
}
