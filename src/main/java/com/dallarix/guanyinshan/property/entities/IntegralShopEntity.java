/*
 * One points-shop item, used for list rows, for details and for exchange history. Fields that a
 * given source does not send stay null. It is Parcelable through a Gson JSON round trip, so every
 * field, the photos list included, crosses the parcel without per-field code. status is the only
 * field that can be changed after parsing.
 */
package com.dallarix.guanyinshan.property.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * 积分商品（列表、详情、兑换历史共用；兑换历史中 pid 为商品 rid，status 00 已兑换 / 01 已发货 / 02 已收货）
 */
public class IntegralShopEntity implements Parcelable {
    private String rid;
    /**
     * Filled in exchange history, where it points to the item's rid. rid then identifies the
     * exchange record.
     */
    private String pid;
    private String orderid;
    private String title;
    private String photo;
    private List<String> photos;
    /**
     * The points cost as text; parse it before comparing it with a balance.
     */
    private String integralvalue;
    private String content;
    private String goodnum;
    private String totalnum;
    private String usenum;
    /**
     * Flags kept as Strings; compare them by value.
     */
    private String isnew;
    private String iscommend;
    private String isoff;
    private String iscomment;
    private String date;
    /**
     * A two-digit text code such as "01". Compare it with equals; as an int, "00" and "0" would
     * look the same.
     */
    private String status;

    public String getRid() {
        return rid;
    }

    public String getPid() {
        return pid;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getTitle() {
        return title;
    }

    public String getPhoto() {
        return photo;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public String getIntegralvalue() {
        return integralvalue;
    }

    public String getContent() {
        return content;
    }

    public String getGoodnum() {
        return goodnum;
    }

    public String getTotalnum() {
        return totalnum;
    }

    public String getUsenum() {
        return usenum;
    }

    public String getIsnew() {
        return isnew;
    }

    public String getIscommend() {
        return iscommend;
    }

    public String getIsoff() {
        return isoff;
    }

    public String getIscomment() {
        return iscomment;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The only setter, so status is the single field that can be changed in code after the item is
     * parsed.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Kept in the parcel as its JSON form. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A fresh Gson writes every non-transient field as one string. The creator must read
        // exactly that one string back.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<IntegralShopEntity> CREATOR = new Creator<IntegralShopEntity>() {
        @Override
        public IntegralShopEntity createFromParcel(Parcel in) {
            // Parses the string written by writeToParcel into a new object, not the one that was
            // written.
            return new Gson().fromJson(in.readString(), IntegralShopEntity.class);
        }

        @Override
        public IntegralShopEntity[] newArray(int size) {
            return new IntegralShopEntity[size];
        }
    };
}
