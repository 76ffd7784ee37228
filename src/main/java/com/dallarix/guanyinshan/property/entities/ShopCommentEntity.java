/*
 * Wraps a list of review entries, each a read-only set of strings for reviewer name and photo,
 * text, time and score.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 团购商品评价列表
 */
public class ShopCommentEntity {
    /**
     * Null until filled; getList returns it directly.
     */
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * 一条商品评价
     */
    public static class ListEntity {
        private String rid;
        private String snickname;
        private String sheadphoto;
        private String sconent;
        private String stime;
        /**
         * levelscore is text; parse it before averaging, e.g. "4" and "5" give 4.5.
         */
        private String levelscore;

        public String getRid() {
            return rid;
        }

        public String getSnickname() {
            return snickname;
        }

        public String getSheadphoto() {
            return sheadphoto;
        }

        public String getSconent() {
            return sconent;
        }

        public String getStime() {
            return stime;
        }

        public String getLevelscore() {
            return levelscore;
        }
    }
}
