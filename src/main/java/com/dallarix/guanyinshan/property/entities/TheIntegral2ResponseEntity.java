/*
 * Holds a list of TheIntegral entries, reusing the nested type from TheIntegralResponseEntity,
 * with no getter.
 */
package com.dallarix.guanyinshan.property.entities;

import java.util.List;

/**
 * 兑换券列表（propertypayintegrallistapi2）
 */
public class TheIntegral2ResponseEntity {

    private List<TheIntegralResponseEntity.TheIntegral> propertys;
}
