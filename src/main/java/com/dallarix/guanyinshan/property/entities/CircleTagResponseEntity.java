/*
 * Holds the list of category or sort entries for the neighbour circle. Each entry is a
 * CircleTagEntity, which implements Parcelable so it can be passed between Android components
 * field by field. writeToParcel and the Parcel constructor must handle the four strings rid,
 * value, code and isSelect in the same order. The entries can also be built in code through the
 * three-argument constructor and the setters.
 */
package com.dallarix.guanyinshan.property.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 邻里圈分类和排序
 */
public class CircleTagResponseEntity {

    /**
     * Null until filled; no setter or constructor in this class assigns it.
     */
    private List<CircleTagEntity> list;

    public List<CircleTagEntity> getList() {
        return list;
    }

    /**
     * 分类或排序项
     */
    public static class CircleTagEntity implements Parcelable {

        private String rid;
        private String value;
        private String code;
        private String isSelect;

        public CircleTagEntity() {
        }

        /**
         * Leaves code null. isSelect is a String flag, not a boolean, so callers compare it by
         * value.
         */
        public CircleTagEntity(String rid, String value, String isSelect) {
            this.rid = rid;
            this.value = value;
            this.isSelect = isSelect;
        }

        /**
         * Reads in exactly the order writeToParcel writes: rid, value, code, isSelect. Adding a
         * field means adding it at the same position in both methods, or every later field is read
         * shifted by one.
         */
        protected CircleTagEntity(Parcel in) {
            rid = in.readString();
            value = in.readString();
            code = in.readString();
            isSelect = in.readString();
        }

        /**
         * Android looks up this public static final field by the name CREATOR to rebuild entries,
         * for example from an Intent extra.
         */
        public static final Creator<CircleTagEntity> CREATOR = new Creator<CircleTagEntity>() {
            @Override
            public CircleTagEntity createFromParcel(Parcel in) {
                return new CircleTagEntity(in);
            }

            @Override
            public CircleTagEntity[] newArray(int size) {
                return new CircleTagEntity[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 because the parcel carries only strings and no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeString accepts null, so a missing field such as code from the three-argument
            // constructor comes back as null.
            dest.writeString(rid);
            dest.writeString(value);
            dest.writeString(code);
            dest.writeString(isSelect);
        }

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(String isSelect) {
            this.isSelect = isSelect;
        }

    }

}
