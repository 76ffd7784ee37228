package com.dallarix.guanyinshan.property.cache;

/**
 * Function: Used to cache data on memory.
 *
 */
public interface Cache<T> {

    /**
     * Function: 保存数据到内存中
     *
     * @param key
     * @param value
     * @return
     */
    boolean put(String key, T value);

    /**
     * Function: 从内存中获取数据
     *
     * @param key
     * @return
     */
    T get(String key);

    /**
     * Function: 清除指定缓存数据
     *
     * @param key
     */
    void remove(String key);

    /**
     * Function: 清除所有缓存数据
     */
    void clear();

}
