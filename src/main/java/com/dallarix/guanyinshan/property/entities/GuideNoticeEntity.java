/*
 * One office guide entry, read-only. The nested GuideNoticeListEntity wraps a list of them under
 * the name guidelist.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 办事指南的一条 (guidelistapi)：guidetel 为逗号分隔的电话
 */
public class GuideNoticeEntity {

    private String rid;
    private String guidename;
    private String guideaddress;
    /**
     * Example: "111,222" splits at the comma into two numbers.
     */
    private String guidetel;

    public String getRid() {
        return rid;
    }

    public String getGuidename() {
        return guidename;
    }

    public String getGuideaddress() {
        return guideaddress;
    }

    public String getGuidetel() {
        return guidetel;
    }

    /**
     * 办事指南列表
     */
    public static class GuideNoticeListEntity {
        /**
         * Null when the reply has no guidelist.
         */
        private List<GuideNoticeEntity> guidelist;

        public List<GuideNoticeEntity> getGuidelist() {
            return guidelist;
        }
    }
}
