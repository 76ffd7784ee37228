/*
 * Wraps order-list rows, each a TravelPayForResponse, behind one getter that returns the list
 * itself.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 旅游订单列表
 */
public class TravelOrderListResponse {
    private List<TravelPayForResponse> list;

    public List<TravelPayForResponse> getList() {
        return list;
    }
}
