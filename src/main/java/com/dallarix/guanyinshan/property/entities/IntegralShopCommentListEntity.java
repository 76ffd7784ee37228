/*
 * Holds the reviews of a points-shop item. Each IntegralShopCommentEntity has setters for
 * everything except rid, so an entry can be filled or changed in code.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 积分商品评价列表
 */
public class IntegralShopCommentListEntity {

    private List<IntegralShopCommentEntity> list;

    public List<IntegralShopCommentEntity> getList() {
        return list;
    }

    /**
     * 一条评价
     */
    public static class IntegralShopCommentEntity {
        private String rid;
        private String snickname;
        private String sheadphoto;
        private String sconent;
        private String stime;
        /**
         * A String score; parse it before using it as a number.
         */
        private String levelscore;

        public String getRid() {
            return rid;
        }

        public String getSnickname() {
            return snickname;
        }

        public void setSnickname(String snickname) {
            this.snickname = snickname;
        }

        public String getSheadphoto() {
            return sheadphoto;
        }

        public void setSheadphoto(String sheadphoto) {
            this.sheadphoto = sheadphoto;
        }

        public String getSconent() {
            return sconent;
        }

        public void setSconent(String sconent) {
            this.sconent = sconent;
        }

        public String getStime() {
            return stime;
        }

        public void setStime(String stime) {
            this.stime = stime;
        }

        public String getLevelscore() {
            return levelscore;
        }

        /**
         * Replaces the score as text, with no range check.
         */
        public void setLevelscore(String levelscore) {
            this.levelscore = levelscore;
        }
    }
}
