/*
 * Describes one tour for signing up: its title, departure time, adult and child prices, several
 * status flags, head counts, contacts, descriptions and photos, plus lists of joiners and
 * commenters. The outer class is a read-only holder and is not Parcelable, but JoinerList and
 * Commenterlist are, so single entries can be passed through an Android Bundle on their own. Both
 * nested types parcel themselves as one Gson JSON string, written by writeToParcel and parsed back
 * in CREATOR, which keeps the two sides in step whatever fields are added.
 */
package com.dallarix.guanyinshan.property.entities;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import java.util.List;

/**
 * 旅游报名详情
 */
public class TravelDetailJoinResponse {
    private String tourtitle;
    private String departuretime;
    /**
     * Prices are text; parse them before any total, e.g. 2 adults at "100" and 1 child at "50"
     * come to 250.
     */
    private String adultprice;
    private String childprice;
    /**
     * isonlinepay, isjoin and isoverdue are strings, so test them by text comparison rather than
     * as booleans.
     */
    private String isonlinepay;
    private String isjoin;
    private String isoverdue;
    /**
     * The four counts limitnum, maxnum, groupnum and joinnum are strings; parse them before
     * comparing, since as text "9" sorts after "10".
     */
    private String limitnum;
    private String maxnum;
    private String groupnum;
    private String joinnum;
    private String servicephone;
    private String telephone;
    private String name;
    private String photo;
    private String tourdesc;
    private String feedesc;
    private List<String> tourattachs;
    /**
     * Both lists are returned as-is by their getters and stay null until filled.
     */
    private List<JoinerList> joinerlist;
    private List<Commenterlist> commenterlist;

    public String getTourtitle() {
        return tourtitle;
    }

    public String getDeparturetime() {
        return departuretime;
    }

    public String getAdultprice() {
        return adultprice;
    }

    public String getChildprice() {
        return childprice;
    }

    public String getIsonlinepay() {
        return isonlinepay;
    }

    public String getIsjoin() {
        return isjoin;
    }

    public String getIsoverdue() {
        return isoverdue;
    }

    public String getLimitnum() {
        return limitnum;
    }

    public String getMaxnum() {
        return maxnum;
    }

    public String getGroupnum() {
        return groupnum;
    }

    public String getJoinnum() {
        return joinnum;
    }

    public String getServicephone() {
        return servicephone;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTourdesc() {
        return tourdesc;
    }

    public String getFeedesc() {
        return feedesc;
    }

    public List<String> getTourattachs() {
        return tourattachs;
    }

    public List<JoinerList> getJoinerlist() {
        return joinerlist;
    }

    public List<Commenterlist> getCommenterlist() {
        return commenterlist;
    }

    /**
     * 报名人
     */
    public static class JoinerList implements Parcelable {
        private String username;
        private String headpic;
        private String usercommunity;
        private String jointime;
        /**
         * adults and children are counts kept as strings, so parse them before adding.
         */
        private String adults;
        private String children;

        public String getUsername() {
            return username;
        }

        public String getHeadpic() {
            return headpic;
        }

        public String getUsercommunity() {
            return usercommunity;
        }

        public String getJointime() {
            return jointime;
        }

        public String getAdults() {
            return adults;
        }

        public String getChildren() {
            return children;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /** Kept in the parcel as its JSON form. */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A new Gson per call; it serializes every non-static, non-transient field, so added
            // fields travel without changes here.
            dest.writeString(new Gson().toJson(this));
        }

        public static final Creator<JoinerList> CREATOR = new Creator<JoinerList>() {
            @Override
            public JoinerList createFromParcel(Parcel in) {
                // Must read exactly the one string written above, at the same position in the
                // parcel.
                return new Gson().fromJson(in.readString(), JoinerList.class);
            }

            @Override
            public JoinerList[] newArray(int size) {
                return new JoinerList[size];
            }
        };
    }

    /**
     * 线路评价
     */
    public static class Commenterlist implements Parcelable {
        private String cuname;
        private String cuheadpic;
        private String culevel;
        private String cmark;
        private String ctime;
        private String ccontent;
        /**
         * Goes into the JSON as an array and comes back as a list; a null list is left out and
         * stays null.
         */
        private List<String> cpics;

        public String getCuname() {
            return cuname;
        }

        public String getCuheadpic() {
            return cuheadpic;
        }

        public String getCulevel() {
            return culevel;
        }

        public String getCmark() {
            return cmark;
        }

        public String getCtime() {
            return ctime;
        }

        public String getCcontent() {
            return ccontent;
        }

        public List<String> getCpics() {
            return cpics;
        }

        /**
         * Unlike JoinerList, Commenterlist has a setter for every field, so entries can also be
         * built in code before being parcelled.
         */
        public void setCuname(String cuname) {
            this.cuname = cuname;
        }

        public void setCuheadpic(String cuheadpic) {
            this.cuheadpic = cuheadpic;
        }

        public void setCulevel(String culevel) {
            this.culevel = culevel;
        }

        public void setCmark(String cmark) {
            this.cmark = cmark;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public void setCcontent(String ccontent) {
            this.ccontent = ccontent;
        }

        public void setCpics(List<String> cpics) {
            this.cpics = cpics;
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
         * Gson excludes static fields by default, so CREATOR itself is not part of the JSON.
         */
        public static final Creator<Commenterlist> CREATOR = new Creator<Commenterlist>() {
            @Override
            public Commenterlist createFromParcel(Parcel in) {
                return new Gson().fromJson(in.readString(), Commenterlist.class);
            }

            @Override
            public Commenterlist[] newArray(int size) {
                return new Commenterlist[size];
            }
        };
    }
}
