/*
 * Pairs one house name with the list of fee items owed on it; every value, amounts included, is a
 * string.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 缴费中心：房产的未缴费项目（propertypaylistapi）
 */
public class MaintenanceFeeResponseEntity {

    private String housename;
    private List<FeeItem> propertys;

    public String getHousename() {
        return housename;
    }

    public List<FeeItem> getPropertys() {
        return propertys;
    }

    /**
     * 一项未缴费用：revid 费项编号，content 名称，revmoney 金额（元）
     */
    public static class FeeItem {
        private String revid;
        private String content;
        /**
         * Kept as text, so a total across items needs each revmoney parsed first, e.g. "12.50" and
         * "7.50" give 20.00.
         */
        private String revmoney;

        public String getRevid() {
            return revid;
        }

        public String getContent() {
            return content;
        }

        public String getRevmoney() {
            return revmoney;
        }
    }
}
