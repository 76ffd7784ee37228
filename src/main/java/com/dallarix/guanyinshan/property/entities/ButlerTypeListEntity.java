/*
 * Holds a list of categories, each a TypeList with two read-only strings. The list and its values
 * are null when absent.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 分类列表 (butlertypelistapi, guidetypeapi)
 */
public class ButlerTypeListEntity {

    private List<TypeList> list;

    public List<TypeList> getList() {
        return list;
    }

    /**
     * 一个分类：typecode 为编码，typevalue 为名称
     */
    public static class TypeList {
        private String typecode;
        private String typevalue;

        public String getTypecode() {
            return typecode;
        }

        public String getTypevalue() {
            return typevalue;
        }
    }
}
