/*
 * Holds a list of JusticeTypeBean pairs, each a code with its display value; neither level has
 * setters, so the contents come from whatever fills the private fields.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 法律在线的类型列表: 代码与名称。
 */
public class JusticeTypeListEntity {

    private List<JusticeTypeBean> list;

    public List<JusticeTypeBean> getList() {
        return list;
    }

    public static class JusticeTypeBean {

        private String code;
        private String value;

        public String getCode() {
            return code;
        }

        public String getValue() {
            return value;
        }
    }
}
