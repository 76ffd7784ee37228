/*
 * Holds the item categories as a list of Type. Type and Seq each become Parcelable through a Gson
 * JSON round trip, so each one crosses a parcel as a single string. Seq is not referenced by this
 * outer class's field; it stands on its own as a parcelable sort option. Both nested classes are
 * read-only.
 */
package com.dallarix.guanyinshan.property.entities;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import java.util.List;

/**
 * 商品分类
 */
public class IntegralShopTypeEntity {
    /**
     * Null until filled; this class has no setter for it.
     */
    private List<Type> types;

    public List<Type> getTypes() {
        return types;
    }

    /**
     * 一个分类
     */
    public static class Type implements Parcelable {
        /**
         * Identifier of the category, as text.
         */
        private String rid;
        private String value;
        private String code;
        private String icon;

        public String getRid() {
            return rid;
        }

        public String getValue() {
            return value;
        }

        public String getIcon() {
            return icon;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /** Kept in the parcel as its JSON form. */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the whole Type, code and icon included, as one JSON string, so no per-field
            // order has to be kept in step.
            dest.writeString(new Gson().toJson(this));
        }

        public static final Creator<Type> CREATOR = new Creator<Type>() {
            @Override
            public Type createFromParcel(Parcel in) {
                // Rebuilds a new Type from the single string written by writeToParcel.
                return new Gson().fromJson(in.readString(), Type.class);
            }

            @Override
            public Type[] newArray(int size) {
                return new Type[size];
            }
        };
    }

    /**
     * 一个排序方式
     */
    public static class Seq implements Parcelable {
        private String rid;
        private String value;
        private String code;

        public String getRid() {
            return rid;
        }

        public String getValue() {
            return value;
        }

        public String getCode() {
            return code;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /** Kept in the parcel as its JSON form. */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // One JSON string; createFromParcel must read exactly that one string.
            dest.writeString(new Gson().toJson(this));
        }

        public static final Creator<Seq> CREATOR = new Creator<Seq>() {
            @Override
            public Seq createFromParcel(Parcel in) {
                // Parses the string into a new Seq object.
                return new Gson().fromJson(in.readString(), Seq.class);
            }

            @Override
            public Seq[] newArray(int size) {
                return new Seq[size];
            }
        };
    }
}
