/*
 * Wraps a list of bill records, each holding its order details and a list of Goods lines. All
 * values, including amount, integralnum and cash, are kept as strings, so callers parse them
 * before any arithmetic. Nothing here is writable, and the getters return the stored lists
 * themselves, so a caller's edits to them show in this object.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.ArrayList;

/**
 * 缴费记录 / 我的账单（propertypayhistoryapi、minebillapi）
 */
public class MaintenanceFeeHistoryResponseEntity {

    /**
     * Stays null unless filled, so check it before iterating.
     */
    private ArrayList<MaintenanceFeeHistoryResponse> list;

    public ArrayList<MaintenanceFeeHistoryResponse> getList() {
        return list;
    }

    public static class MaintenanceFeeHistoryResponse {
        private String rid;
        private String ordertime;
        private String amount;
        private String integralnum;
        private String housename;
        private String paytype;
        /**
         * Line items of this record; a Goods entry's type decides how its cash is read.
         */
        private ArrayList<Goods> goods;

        public String getRid() {
            return rid;
        }

        public String getOrdertime() {
            return ordertime;
        }

        public String getAmount() {
            return amount;
        }

        public String getIntegralnum() {
            return integralnum;
        }

        public String getHousename() {
            return housename;
        }

        public String getPaytype() {
            return paytype;
        }

        public ArrayList<Goods> getGoods() {
            return goods;
        }
    }

    /** 账单中的一项：type 为 integral 时 cash 是积分 */
    public static class Goods {
        private String content;
        private String type;
        private String cash;

        public String getContent() {
            return content;
        }

        public String getType() {
            return type;
        }

        public String getCash() {
            return cash;
        }
    }
}
