/*
 * Holds a butler's details as nine strings: id, photo, name, department, score, a short text,
 * phone, comment count and description. It implements Parcelable so that an instance can travel
 * through an Android Parcel, for example inside an Intent or Bundle. writeToParcel writes the nine
 * strings in a fixed order, and CREATOR rebuilds an object through the Parcel constructor, which
 * reads them back in that same order. Both methods must be kept in step whenever a field is added,
 * removed or moved.
 */
package com.dallarix.guanyinshan.property.entities.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ────────────────────────────────────────────────────────────
 * ├  [点五管家] 管家详情 实体
 *
 *
 * ────────────────────────────────────────────────────────────
 */

public class ButlerDetailEntity implements Parcelable{
    private String rid;
    private String photo;
    private String name;
    private String dept;
    private String levelscore;
    private String word;
    private String tel;
    private String commentnum;
    private String desc;

    /**
     * Takes all nine values by position; because every parameter is a String, an argument in the
     * wrong place compiles and ends up in the wrong field.
     */
    public ButlerDetailEntity(String rid, String photo, String name, String dept,
                              String levelscore, String word, String tel, String commentnum, String desc) {
        this.rid = rid;
        this.photo = photo;
        this.name = name;
        this.dept = dept;
        this.levelscore = levelscore;
        this.word = word;
        this.tel = tel;
        this.commentnum = commentnum;
        this.desc = desc;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getLevelscore() {
        return levelscore;
    }

    public void setLevelscore(String levelscore) {
        this.levelscore = levelscore;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getCommentnum() {
        return commentnum;
    }

    public void setCommentnum(String commentnum) {
        this.commentnum = commentnum;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Returns 0 because the object holds only strings and no file descriptors, which are the only
     * case that uses a non-zero flag.
     */
    @Override
    public int describeContents() {
        //内容接口描述，默认返回0
        return 0;
    }

    /**
     * The flags argument is ignored; each writeString call appends one value, and a null field is
     * written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        //输出数据
        parcel.writeString(rid);
        parcel.writeString(photo);
        parcel.writeString(name);
        parcel.writeString(dept);
        parcel.writeString(levelscore);
        parcel.writeString(word);
        parcel.writeString(tel);
        parcel.writeString(commentnum);
        parcel.writeString(desc);
    }

    /**
     * Android looks up a static field with exactly this name to unmarshal the class, so it must
     * stay public static final and be named CREATOR.
     */
    public static final Parcelable.Creator<ButlerDetailEntity> CREATOR = new Creator<ButlerDetailEntity>() {
        @Override
        public ButlerDetailEntity createFromParcel(Parcel parcel) {
            //接口实现读取数据
            return new ButlerDetailEntity(parcel);
        }

        // Returns an array of the requested length with every slot null; it is used when a typed
        // array of these objects is read.
        @Override
        public ButlerDetailEntity[] newArray(int i) {
            return new ButlerDetailEntity[i];
        }
    };

    /**
     * Reads nine strings with no markers between them, so one missing or extra read shifts every
     * later value into the wrong field without any error; for example, skipping photo would put
     * the name into photo.
     */
    public ButlerDetailEntity(Parcel parcel){
        //接受顺序必须与数据保存的顺序需一致
        rid = parcel.readString();
        photo = parcel.readString();
        name = parcel.readString();
        dept = parcel.readString();
        levelscore = parcel.readString();
        word = parcel.readString();
        tel = parcel.readString();
        commentnum = parcel.readString();
        desc = parcel.readString();
    }
}
