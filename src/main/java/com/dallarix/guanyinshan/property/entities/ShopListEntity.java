/*
 * Wraps a list of products, each a read-only set of strings: id, name, photo, current and original
 * price, and two flags.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 团购商品列表
 */
public class ShopListEntity {
    /**
     * Returned as-is by getList; null until filled.
     */
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * 一件团购商品
     */
    public static class ListEntity {
        private String rid;
        private String name;
        private String photo;
        private String price;
        private String originalprice;
        /**
         * isnew and iscommend are text flags, so test them by string comparison rather than as
         * booleans.
         */
        private String isnew;
        private String iscommend;

        public String getRid() {
            return rid;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getPrice() {
            return price;
        }

        public String getOriginalprice() {
            return originalprice;
        }

        public String getIsnew() {
            return isnew;
        }

        public String getIscommend() {
            return iscommend;
        }
    }
}
