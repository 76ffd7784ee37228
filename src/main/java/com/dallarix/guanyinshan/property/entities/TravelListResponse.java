/*
 * Holds a list of tour lines, each carrying an id, names, thumbnail, status, price and two head
 * counts as raw strings. The class has no setters, so every value is read through getters, and
 * callers parse numbers themselves.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 旅游线路列表
 */
public class TravelListResponse {
    private List<TravelList> list;

    /**
     * Returns the list reference itself, not a copy, and null if it was never filled.
     */
    public List<TravelList> getList() {
        return list;
    }

    /**
     * 一条线路：status 1 报名中, 2 直播中, 3 已结束
     */
    public static class TravelList {
        private String rid;
        private String tourname;
        private String tourtitle;
        private String thumbnail;
        /**
         * Status is text, so it is matched as a string such as "2" and not as a number.
         */
        private String status;
        private String adultprice;
        private String groupnum;
        /**
         * Both counts are strings, so arithmetic on values like "30" and "12" needs
         * Integer.parseInt first.
         */
        private String joinnum;

        public String getRid() {
            return rid;
        }

        public String getTourname() {
            return tourname;
        }

        public String getTourtitle() {
            return tourtitle;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getStatus() {
            return status;
        }

        public String getAdultprice() {
            return adultprice;
        }

        public String getGroupnum() {
            return groupnum;
        }

        public String getJoinnum() {
            return joinnum;
        }
    }
}
