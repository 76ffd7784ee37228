/*
 * A mutable grouping of ModuleEntity items under one type string, filled through its setters.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 全部模块页的一组模块（按 type 分组）
 */
public class CategoryGroupEntity {

    private String type;
    private List<CategoryEntity.ModuleEntity> categoryChildList;

    public String getType() {
        return type;
    }

    public List<CategoryEntity.ModuleEntity> getCategoryChildList() {
        return categoryChildList;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show up here.
     */
    public void setCategoryChildList(List<CategoryEntity.ModuleEntity> categoryChildList) {
        this.categoryChildList = categoryChildList;
    }
}
