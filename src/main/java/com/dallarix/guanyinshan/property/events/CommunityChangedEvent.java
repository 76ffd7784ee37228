/*
 * Event carrying the id of the newly chosen community; the id is set once in the constructor and
 * has no setter.
 */
package com.dallarix.guanyinshan.property.events;

/**
 * 切换社区后由 CommunityListActivity 发出（EventBus）。
 */
public class CommunityChangedEvent {
    private String communityId;

    public CommunityChangedEvent(String communityId) {
        this.communityId = communityId;
    }

    public String getCommunityId() {
        return communityId;
    }
}
