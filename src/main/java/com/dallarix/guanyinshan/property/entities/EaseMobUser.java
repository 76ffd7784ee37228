/*
 * Extends the library's EMContact with an avatar and a header string and makes the contact
 * Parcelable. The inherited username and nick are written together with the two new fields. The
 * Parcel constructor sets all four fields directly and must read them in the same order
 * writeToParcel writes them.
 */
package com.dallarix.guanyinshan.property.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.chat.EMContact;

/**
 * 聊天联系人(环信用户名=uid)
 */
public class EaseMobUser extends EMContact implements Parcelable {

    /**
     * Not part of EMContact; it exists only in this subclass and is carried through the parcel.
     */
    private String avatar;
    private String header;

    public EaseMobUser() {
    }

    /**
     * Passes the username to EMContact, the same value the parcel later writes as username.
     */
    public EaseMobUser(String username) {
        super(username);
    }

    /**
     * Assigns the inherited username and nick directly instead of calling super(username). The
     * read order username, nick, avatar, header must match writeToParcel, or the fields come back
     * shifted.
     */
    protected EaseMobUser(Parcel in) {
        username = in.readString();
        nick = in.readString();
        avatar = in.readString();
        header = in.readString();
    }

    public static final Creator<EaseMobUser> CREATOR = new Creator<EaseMobUser>() {
        @Override
        public EaseMobUser createFromParcel(Parcel in) {
            return new EaseMobUser(in);
        }

        @Override
        public EaseMobUser[] newArray(int size) {
            return new EaseMobUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Four strings in a fixed order; adding a field means adding it here and in the Parcel
        // constructor at the same position.
        dest.writeString(username);
        dest.writeString(nick);
        dest.writeString(avatar);
        dest.writeString(header);
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
