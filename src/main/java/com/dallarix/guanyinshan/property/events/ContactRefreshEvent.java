package com.dallarix.guanyinshan.property.events;

/**
 * 聊天联系人/会话有变化（EventBus），RecentMessageActivity 收到后刷新会话列表。
 */
public class ContactRefreshEvent {
}
