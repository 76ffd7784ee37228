package com.dallarix.guanyinshan.property.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 未读消息计数存贮器
 */
public class UnreadCountStore {

    private static UnreadCountStore instance;

    private Map<String, Integer> counts;

    public UnreadCountStore() {
        counts = new HashMap<>();
    }

    public static UnreadCountStore getInstance() {
        synchronized (UnreadCountStore.class) {
            if (instance == null) {
                instance = new UnreadCountStore();
            }
            return instance;
        }
    }

    public synchronized void setCount(String type, int count) {
        counts.put(type, count);
    }

    public synchronized int getTotalCount() {
        int result = 0;
        Iterator<String> iterator = counts.keySet().iterator();
        while (iterator.hasNext()) {
            result += counts.get(iterator.next());
        }
        return result;
    }

    public synchronized int getCount(String type) {
        return counts.containsKey(type) ? counts.get(type) : 0;
    }

    public void clear() {
        counts.clear();
    }
}
