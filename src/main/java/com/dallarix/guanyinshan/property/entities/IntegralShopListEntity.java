/*
 * Wraps a list of IntegralShopEntity, used both for the shop list and for exchange history; it is
 * null until filled.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 积分商品列表 / 兑换历史
 */
public class IntegralShopListEntity {

    private List<IntegralShopEntity> list;

    public List<IntegralShopEntity> getList() {
        return list;
    }
}
