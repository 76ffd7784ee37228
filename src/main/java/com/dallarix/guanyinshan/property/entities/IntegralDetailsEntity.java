/*
 * Holds the points history. Each IntegralsEntity has a name, a value, a date and a type that says
 * whether the entry adds or takes away points.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 积分明细（mineintegrallistapi）
 */
public class IntegralDetailsEntity {

    private List<IntegralsEntity> integrals;

    public List<IntegralsEntity> getIntegrals() {
        return integrals;
    }

    /**
     * One history entry, all read-only Strings.
     */
    public static class IntegralsEntity {
        private String rid;
        private String integralname;
        private String integralvalue;
        private String integraldate;
        // plus 收入 / minus 支出
        private String type;

        public String getRid() {
            return rid;
        }

        public String getIntegralname() {
            return integralname;
        }

        /**
         * An unsigned amount as text; the sign comes from type. For example, "20" with type
         * "minus" is 20 points spent.
         */
        public String getIntegralvalue() {
            return integralvalue;
        }

        public String getIntegraldate() {
            return integraldate;
        }

        /**
         * Compare it with equals against "plus" or "minus".
         */
        public String getType() {
            return type;
        }
    }
}
