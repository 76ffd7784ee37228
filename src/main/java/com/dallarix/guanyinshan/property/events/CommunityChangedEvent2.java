package com.dallarix.guanyinshan.property.events;

/**
 * EventBus event: the list of communities changed, so pickers reload it.
 */
public class CommunityChangedEvent2 {
}
