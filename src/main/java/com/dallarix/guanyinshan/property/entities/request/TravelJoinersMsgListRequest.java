/*
 * Wraps a list of Joiners entries, where each entry holds nine independent strings about one
 * person and a tour. The outer class only stores and returns the list, and each entry only stores
 * and returns its own fields.
 */
package com.dallarix.guanyinshan.property.entities.request;

import java.util.List;

public class TravelJoinersMsgListRequest {

    /**
     * Null until setList is called; the list is kept by reference, so later edits by the caller
     * stay visible through getList.
     */
    private List<Joiners> list;

    public List<Joiners> getList() {
        return list;
    }

    public void setList(List<Joiners> list) {
        this.list = list;
    }

    /**
     * Static nested class, so entries can be created on their own before they are added to the
     * list.
     */
    public static class Joiners {
        private String name;
        private String cardno;
        private String phoneno;
        private String tourid;
        private String price;
        private String communityname;
        private String titletext;
        /**
         * Kept as text rather than a boolean, so no value is rejected.
         */
        private String ischild;
        /**
         * Stored separately from communityname, and nothing checks that the id and the name match.
         */
        private String communityid;

        public String getTourid() {
            return tourid;
        }

        public void setTourid(String tourid) {
            this.tourid = tourid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCommunityid() {
            return communityid;
        }

        public void setCommunityid(String communityid) {
            this.communityid = communityid;
        }

        public String getCardno() {
            return cardno;
        }

        public void setCardno(String cardno) {
            this.cardno = cardno;
        }

        public String getPhoneno() {
            return phoneno;
        }

        public void setPhoneno(String phoneno) {
            this.phoneno = phoneno;
        }

        public String getIschild() {
            return ischild;
        }

        public void setIschild(String ischild) {
            this.ischild = ischild;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTitletext() {
            return titletext;
        }

        public void setTitletext(String titletext) {
            this.titletext = titletext;
        }

        public String getCommunityname() {
            return communityname;
        }

        public void setCommunityname(String communityname) {
            this.communityname = communityname;
        }
    }
}
