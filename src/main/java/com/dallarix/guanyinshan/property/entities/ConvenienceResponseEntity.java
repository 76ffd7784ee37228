/*
 * Holds one reply of merchant rows together with a total count. Each ConvenienceResponse row can
 * also act as a local placeholder through viewType, so a list adapter can mix real rows with blank
 * or error rows. telnum and commentnum have setters and can be changed in code.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 便民商家列表 (conveniencelistapi)：allnum 为总条数
 */
public class ConvenienceResponseEntity {

    /**
     * A String total; parse it before comparing it with the number of rows loaded so far.
     */
    private String allnum;
    private List<ConvenienceResponse> list;

    public String getAllnum() {
        return allnum;
    }

    public List<ConvenienceResponse> getList() {
        return list;
    }

    /**
     * 一个商家；viewType 只在本地用：1 空白行，2 出错行
     */
    public static class ConvenienceResponse {
        private String rid;
        private String title;
        private String photo;
        private String address;
        private String tel;
        private String telnum;
        private String commentnum;
        private String descpt;
        private String isdrill;
        /**
         * An int, so it is 0 unless it is set. Rows parsed from a reply that lacks it stay 0,
         * which is neither the blank value 1 nor the error value 2.
         */
        private int viewType;

        public String getRid() {
            return rid;
        }

        public String getTitle() {
            return title;
        }

        public String getPhoto() {
            return photo;
        }

        public String getAddress() {
            return address;
        }

        public String getTel() {
            return tel;
        }

        public String getTelnum() {
            return telnum;
        }

        public void setTelnum(String telnum) {
            this.telnum = telnum;
        }

        public String getCommentnum() {
            return commentnum;
        }

        /**
         * Lets the count shown for a row be replaced in code, for example after a new comment.
         */
        public void setCommentnum(String commentnum) {
            this.commentnum = commentnum;
        }

        public String getDescpt() {
            return descpt;
        }

        public String getIsdrill() {
            return isdrill;
        }

        public int getViewType() {
            return viewType;
        }

        /**
         * Marks a row as a placeholder: 1 for a blank row, 2 for an error row.
         */
        public void setViewType(int viewType) {
            this.viewType = viewType;
        }
    }
}
