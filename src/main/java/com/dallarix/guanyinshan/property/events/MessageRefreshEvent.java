/*
 * Event carrying the unread message count, fixed at construction and read through its one getter.
 */
package com.dallarix.guanyinshan.property.events;

/**
 * 未读消息数变化时由 HomeFragment 发出（EventBus）。
 */
public class MessageRefreshEvent {
    private int unreadCount;

    public MessageRefreshEvent(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
