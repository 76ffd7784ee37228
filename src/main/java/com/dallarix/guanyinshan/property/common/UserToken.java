/*
 * Holds a user's token, phone and uid and implements Parcelable so they can travel in intents and
 * bundles.
 */
package com.dallarix.guanyinshan.property.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 当前用户凭证: token, phone and uid of the signed-in user.
 */
public class UserToken implements Parcelable {

    private String token;
    private String phone;
    private String uid;

    public UserToken(String token, String phone, String uid) {
        this.token = token;
        this.phone = phone;
        this.uid = uid;
    }

    protected UserToken(Parcel in) {
        // Fields are read in the same order writeToParcel writes them. Changing one order without
        // the other mixes up the values.
        token = in.readString();
        phone = in.readString();
        uid = in.readString();
    }

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public int describeContents() {
        // The token holds no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(phone);
        dest.writeString(uid);
    }

    public static final Creator<UserToken> CREATOR = new Creator<UserToken>() {
        @Override
        public UserToken createFromParcel(Parcel in) {
            return new UserToken(in);
        }

        @Override
        public UserToken[] newArray(int size) {
            // Array slots start as null; the platform fills them through createFromParcel.
            return new UserToken[size];
        }
    };
}
