/*
 * Carries one butler's details, read-only except for levelscore and commentnum, and can be passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor work as a
 * pair: they handle eight strings in a fixed order, then the area list as a Serializable. Any new
 * field must be added to both at the same position, or every later value is read into the wrong
 * field. ButlerListEntity wraps a list of these entities.
 */
package com.dallarix.guanyinshan.property.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 管家 (butlerlistapi)：tel 为逗号分隔的电话，telephone 为聊天账号，levelscore 为评分
 */
public class ButlerEntity implements Parcelable {

    private String staffid;
    private String name;
    private String photo;
    private String dept;
    private String levelscore;
    private String tel;
    private String telephone;
    private String commentnum;
    private List<Area> arealist;

    public ButlerEntity() {
    }

    /**
     * Reads strictly in the order writeToParcel writes: staffid, name, photo, dept, levelscore,
     * tel, telephone, commentnum, then arealist.
     */
    protected ButlerEntity(Parcel in) {
        staffid = in.readString();
        name = in.readString();
        photo = in.readString();
        dept = in.readString();
        levelscore = in.readString();
        tel = in.readString();
        telephone = in.readString();
        commentnum = in.readString();
        // The cast holds because writeToParcel always writes either an ArrayList or null, and a
        // null list comes back as null.
        arealist = (ArrayList<Area>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(staffid);
        dest.writeString(name);
        dest.writeString(photo);
        dest.writeString(dept);
        dest.writeString(levelscore);
        dest.writeString(tel);
        dest.writeString(telephone);
        dest.writeString(commentnum);
        // Copying into an ArrayList makes any held List implementation serializable and matches
        // the cast on the read side.
        dest.writeSerializable(arealist == null ? null : new ArrayList<>(arealist));
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<ButlerEntity> CREATOR = new Creator<ButlerEntity>() {
        @Override
        public ButlerEntity createFromParcel(Parcel in) {
            return new ButlerEntity(in);
        }

        @Override
        public ButlerEntity[] newArray(int size) {
            return new ButlerEntity[size];
        }
    };

    public String getStaffid() {
        return staffid;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getDept() {
        return dept;
    }

    public String getLevelscore() {
        return levelscore;
    }

    public void setLevelscore(String levelscore) {
        this.levelscore = levelscore;
    }

    public String getTel() {
        return tel;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getCommentnum() {
        return commentnum;
    }

    public void setCommentnum(String commentnum) {
        this.commentnum = commentnum;
    }

    public List<Area> getArealist() {
        return arealist;
    }

    /**
     * 管家负责的片区
     */
    public static class Area implements Serializable {
        /**
         * Area must stay Serializable so that arealist can travel inside the parcel through
         * writeSerializable.
         */
        private String areaname;

        public String getAreaname() {
            return areaname;
        }
    }

    /**
     * 管家列表
     */
    public static class ButlerListEntity {
        private List<ButlerEntity> list;

        public List<ButlerEntity> getList() {
            return list;
        }
    }
}
