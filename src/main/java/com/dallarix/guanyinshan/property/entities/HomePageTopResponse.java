/*
 * Holds the home page headline list. Each TopNews is read-only, and its isdrill flag decides
 * whether the three drill fields are used.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 首页头条 (homepagetopapi)
 */
public class HomePageTopResponse {

    private List<TopNews> list;

    public List<TopNews> getList() {
        return list;
    }

    /**
     * 一条头条；isdrill 为 "1" 时按 drilltype/drillkind/drillvalue 导流
     */
    public static class TopNews {
        private String title;
        /**
         * Compared by value as a String.
         */
        private String isdrill;
        private String drilltype;
        private String drillkind;
        private String drillvalue;

        public String getTitle() {
            return title;
        }

        public String getIsdrill() {
            return isdrill;
        }

        public String getDrilltype() {
            return drilltype;
        }

        public String getDrillkind() {
            return drillkind;
        }

        public String getDrillvalue() {
            return drillvalue;
        }
    }
}
