/*
 * Holds the top-level convenience categories. Each TopType carries server fields plus a checked
 * flag that can be changed in code with setChecked.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 便民分类 (conveniencetypeapi)：filename 为 CDN 上的图标
 */
public class ConvenienceFilterTypeResponseEntity {

    private String allnum;
    private List<TopType> types;

    public List<TopType> getTypes() {
        return types;
    }

    /**
     * 一级分类
     */
    public static class TopType {
        private String rid;
        private String value;
        private String filename;
        /**
         * A primitive boolean, so it is false unless it is set.
         */
        private boolean checked;

        public String getRid() {
            return rid;
        }

        public String getValue() {
            return value;
        }

        public String getFilename() {
            return filename;
        }

        public boolean isChecked() {
            return checked;
        }

        /**
         * The only setter in TopType, so checked is the one value that changes after construction.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
