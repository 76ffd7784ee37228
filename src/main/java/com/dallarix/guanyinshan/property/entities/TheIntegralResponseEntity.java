/*
 * Wraps a list of TheIntegral coupons, each read-only except for a select flag the client toggles
 * through setIsSelect.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 缴费可用的积分兑换券（propertypayintegrallistapi）
 */
public class TheIntegralResponseEntity {

    private List<TheIntegral> propertys;

    public List<TheIntegral> getPropertys() {
        return propertys;
    }

    /**
     * 一张兑换券：cash 抵扣金额，integralnum 所需积分，validity 有效期
     */
    public static class TheIntegral {
        private String rid;
        private String cash;
        private String integralnum;
        private String validity;
        /**
         * Local selection state, false by default; setIsSelect is the only setter in the class, so
         * any rule about how many coupons may be selected lives with the caller.
         */
        private boolean select;

        public String getRid() {
            return rid;
        }

        public String getCash() {
            return cash;
        }

        public String getIntegralnum() {
            return integralnum;
        }

        public String getValidity() {
            return validity;
        }

        public boolean isSelect() {
            return select;
        }

        public void setIsSelect(boolean select) {
            this.select = select;
        }
    }
}
