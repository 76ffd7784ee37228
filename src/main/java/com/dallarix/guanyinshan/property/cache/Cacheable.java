package com.dallarix.guanyinshan.property.cache;

/**
 * Function: Marker interface for objects that can be cached.
 *
 */
public interface Cacheable {
}
