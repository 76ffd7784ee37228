/*
 * Describes a logged-in user with profile, card, level, points and comment-count fields plus a
 * list of Houses, and lets it pass between Android components as a Parcelable. Parceling goes
 * through Gson: writeToParcel turns the whole object, nested houses included, into one JSON
 * string, and CREATOR parses that string back into a new instance. Because no annotation renames
 * fields, Gson uses the field names as JSON keys, so renaming a field changes what is written and
 * read.
 */
package com.dallarix.guanyinshan.property.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * 用户信息, as the user module returns it.
 */
public class UserInfoEntity implements Parcelable {

    private String uid;
    private String phone;
    private String token;
    private String nickname;
    private String headphoto;
    private String sex;
    private String idcard;
    private String ishouseowner;
    private String servicephone;
    private String bgname;
    private String cardno;
    private String cardtype;
    private String currentlevel;
    private String followcommentnum;
    private String sendcommentnum;
    private String helpmanid;
    /**
     * The four integral values are strings, so comparing them needs parsing; as text "900" sorts
     * after "1500".
     */
    private String integrallastthreshold;
    private String integralnextthreshold;
    private String integralnum;
    private String integraltotal;
    private String isattention;
    /**
     * Houses is not Parcelable itself and survives parceling only because Gson writes the nested
     * list into the same JSON string.
     */
    private List<Houses> houses;

    public String getUid() {
        return uid;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadphoto() {
        return headphoto;
    }

    public String getSex() {
        return sex;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getIshouseowner() {
        return ishouseowner;
    }

    public String getServicephone() {
        return servicephone;
    }

    public String getBgname() {
        return bgname;
    }

    public String getCardno() {
        return cardno;
    }

    public String getCardtype() {
        return cardtype;
    }

    public String getCurrentlevel() {
        return currentlevel;
    }

    public String getFollowcommentnum() {
        return followcommentnum;
    }

    public String getSendcommentnum() {
        return sendcommentnum;
    }

    public String getHelpmanid() {
        return helpmanid;
    }

    public String getIntegrallastthreshold() {
        return integrallastthreshold;
    }

    public String getIntegralnextthreshold() {
        return integralnextthreshold;
    }

    public String getIntegralnum() {
        return integralnum;
    }

    public String getIntegraltotal() {
        return integraltotal;
    }

    public String getIsattention() {
        return isattention;
    }

    public List<Houses> getHouses() {
        return houses;
    }

    /**
     * Setters cover ten fields. uid, token, cardno, the level and threshold values and others have
     * none, so they keep whatever the object was built with.
     */
    public void setFollowcommentnum(String followcommentnum) {
        this.followcommentnum = followcommentnum;
    }

    public void setHeadphoto(String headphoto) {
        this.headphoto = headphoto;
    }

    /**
     * Stores the given list reference, so later changes to that list show through getHouses.
     */
    public void setHouses(List<Houses> houses) {
        this.houses = houses;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setIntegralnum(String integralnum) {
        this.integralnum = integralnum;
    }

    public void setIntegraltotal(String integraltotal) {
        this.integraltotal = integraltotal;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSendcommentnum(String sendcommentnum) {
        this.sendcommentnum = sendcommentnum;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }


    /**
     * Returns 0 because the parcel holds just one string and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /** Kept across process death as its JSON form. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes exactly one string, and createFromParcel reads exactly one, so any extra write
        // here would break unparceling. By default Gson leaves out null and transient fields,
        // which come back null or at their default. flags is ignored.
        dest.writeString(new Gson().toJson(this));
    }

    /**
     * Parcelable requires a public static field with exactly this name, and Android looks it up
     * when unparceling.
     */
    public static final Creator<UserInfoEntity> CREATOR = new Creator<UserInfoEntity>() {
        @Override
        public UserInfoEntity createFromParcel(Parcel in) {
            // Builds a fresh instance from the JSON rather than returning the original object, and
            // a null string makes Gson return null.
            return new Gson().fromJson(in.readString(), UserInfoEntity.class);
        }

        @Override
        public UserInfoEntity[] newArray(int size) {
            // Returns an array of nulls of the given size for Parcel's array reading.
            return new UserInfoEntity[size];
        }
    };

    /**
     * 用户的住房
     */
    public static class Houses {
        /**
         * One house entry with community and binding data as strings. It has getters only, so its
         * fields are filled by reflection, as Gson does in CREATOR.
         */
        private String communityid;
        private String communityname;
        private String communitycode;
        private String communitytel;
        private String isbound;
        private String houseid;
        private String housename;
        private String houseownername;
        private String revid;

        public String getCommunityid() {
            return communityid;
        }

        public String getCommunityname() {
            return communityname;
        }

        public String getCommunitycode() {
            return communitycode;
        }

        public String getCommunitytel() {
            return communitytel;
        }

        public String getIsbound() {
            return isbound;
        }

        public String getHouseid() {
            return houseid;
        }

        public String getHousename() {
            return housename;
        }

        public String getHouseownername() {
            return houseownername;
        }

        public String getRevid() {
            return revid;
        }
    }
}
