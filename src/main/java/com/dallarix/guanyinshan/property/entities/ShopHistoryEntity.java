/*
 * Wraps a list of orders, each with its house, time, payment type, status and amount plus a list
 * of Goods lines. Every value is a read-only string, and the getters return the stored lists
 * themselves.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 团购订单历史
 */
public class ShopHistoryEntity {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * 一笔团购订单
     */
    public static class ListEntity {
        private String rid;
        private String housename;
        private String ordertime;
        private String paytype;
        private String status;
        private String amount;
        /**
         * May be null until filled; check it before iterating.
         */
        private List<Goods> goods;

        public String getRid() {
            return rid;
        }

        public String getHousename() {
            return housename;
        }

        public String getOrdertime() {
            return ordertime;
        }

        public String getPaytype() {
            return paytype;
        }

        public String getStatus() {
            return status;
        }

        public String getAmount() {
            return amount;
        }

        public List<Goods> getGoods() {
            return goods;
        }
    }

    /**
     * 订单里的一件商品
     */
    public static class Goods {
        private String name;
        private String productnum;
        /**
         * productnum and productamount are strings, so parse them before any sum; adding them as
         * text joins rather than adds, e.g. "2" plus "3" gives "23".
         */
        private String productamount;

        public String getName() {
            return name;
        }

        public String getProductnum() {
            return productnum;
        }

        public String getProductamount() {
            return productamount;
        }
    }
}
