/*
 * Holds a post's text, route id, user id, score and media fields, and crosses Parcel boundaries as
 * one JSON string. writeToParcel serialises the whole object with Gson, and CREATOR parses that
 * string back into a new instance. Because the parcel carries only that string, fields without
 * getters survive the round trip as well.
 */
package com.dallarix.guanyinshan.property.entities.request;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import java.util.List;

/**
 * 直播发帖与线路评价
 */
public class TravelCommRequestEntity implements Parcelable {
    private String content;
    private String lineid;
    private String userid;
    private String score;
    private List<String> attaches;
    private List<String> photos;
    private String video;
    private String videoframe;

    public String getContent() {
        return content;
    }

    public String getScore() {
        return score;
    }

    public List<String> getAttaches() {
        return attaches;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLineid(String lineid) {
        this.lineid = lineid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setAttaches(List<String> attaches) {
        this.attaches = attaches;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideoframe(String videoframe) {
        this.videoframe = videoframe;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    /** Kept in the parcel as its JSON form. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes exactly one string, so createFromParcel must read exactly one string back. Adding
        // raw parcel writes here would break that pairing.
        dest.writeString(new Gson().toJson(this));
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild the object from a parcel.
     */
    public static final Creator<TravelCommRequestEntity> CREATOR = new Creator<TravelCommRequestEntity>() {
        @Override
        public TravelCommRequestEntity createFromParcel(Parcel in) {
            // A fresh Gson instance parses the JSON written by writeToParcel.
            return new Gson().fromJson(in.readString(), TravelCommRequestEntity.class);
        }

        @Override
        public TravelCommRequestEntity[] newArray(int size) {
            return new TravelCommRequestEntity[size];
        }
    };
}
