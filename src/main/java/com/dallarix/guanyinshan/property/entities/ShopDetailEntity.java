/*
 * Holds one product's id, name, photo, prices and comment count as strings, and implements
 * Parcelable by writing the whole object as one Gson JSON string and parsing it back in CREATOR.
 */
package com.dallarix.guanyinshan.property.entities;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;

/**
 * 团购商品详情
 */
public class ShopDetailEntity implements Parcelable {
    private String rid;
    private String name;
    private String photo;
    private String price;
    private String originalprice;
    private String commentnum;

    public String getRid() {
        return rid;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalprice() {
        return originalprice;
    }

    public String getCommentnum() {
        return commentnum;
    }

    /**
     * The only setter, so an instance made in code carries just rid; Gson leaves null fields out
     * by default, so its parcel holds {"rid":"12"} when rid is "12".
     */
    public void setRid(String rid) {
        this.rid = rid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Kept in the parcel as its JSON form. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    /**
     * Gson skips static fields by default, so this CREATOR never enters the JSON.
     */
    public static final Creator<ShopDetailEntity> CREATOR = new Creator<ShopDetailEntity>() {
        @Override
        public ShopDetailEntity createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), ShopDetailEntity.class);
        }

        @Override
        public ShopDetailEntity[] newArray(int size) {
            return new ShopDetailEntity[size];
        }
    };
}
