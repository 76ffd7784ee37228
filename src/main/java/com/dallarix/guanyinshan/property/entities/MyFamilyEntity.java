/*
 * Models a list of houses, each with its ids, a photo and the users tied to it. The outer class
 * and HousesEntity are plain read-only holders, while UsersEntity implements Parcelable so a
 * single user can be put into an Android Bundle or Intent. A user is written field by field in a
 * fixed order and rebuilt by CREATOR reading back in that same order.
 */
package com.dallarix.guanyinshan.property.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 我的房屋与家人（communityboundlistapi）
 */
public class MyFamilyEntity {

    private List<HousesEntity> houses;

    public List<HousesEntity> getHouses() {
        return houses;
    }

    public static class HousesEntity {
        private String houseid;
        private String housename;
        private String housevcode;
        private String communityid;
        private String communityphoto;
        private List<UsersEntity> users;

        public String getHouseid() {
            return houseid;
        }

        public String getHousename() {
            return housename;
        }

        public String getHousevcode() {
            return housevcode;
        }

        public String getCommunityid() {
            return communityid;
        }

        public String getCommunityphoto() {
            return communityphoto;
        }

        public List<UsersEntity> getUsers() {
            return users;
        }

        /**
         * 家庭成员，经 Bundle 传给撤销页面
         */
        public static class UsersEntity implements Parcelable {
            private String userid;
            private String username;
            private String userphone;
            private String userphoto;
            private String userregisterdate;

            /**
             * The only constructor, so a UsersEntity cannot be made with new outside the Parcel
             * path; the reads must stay in the order writeToParcel writes, or values land in the
             * wrong fields, e.g. swapping the first two writes puts the user id into username.
             */
            protected UsersEntity(Parcel in) {
                userid = in.readString();
                username = in.readString();
                userphone = in.readString();
                userphoto = in.readString();
                userregisterdate = in.readString();
            }

            /**
             * Android looks up this static field by name to rebuild users from a parcel; newArray
             * serves typed arrays of the given size.
             */
            public static final Creator<UsersEntity> CREATOR = new Creator<UsersEntity>() {
                @Override
                public UsersEntity createFromParcel(Parcel in) {
                    return new UsersEntity(in);
                }

                @Override
                public UsersEntity[] newArray(int size) {
                    return new UsersEntity[size];
                }
            };

            @Override
            public int describeContents() {
                // Zero because the fields are plain strings and hold no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(userid);
                dest.writeString(username);
                dest.writeString(userphone);
                dest.writeString(userphoto);
                dest.writeString(userregisterdate);
            }

            public String getUserid() {
                return userid;
            }

            public String getUsername() {
                return username;
            }

            public String getUserphone() {
                return userphone;
            }

            public String getUserphoto() {
                return userphoto;
            }

            public String getUserregisterdate() {
                return userregisterdate;
            }
        }
    }
}
