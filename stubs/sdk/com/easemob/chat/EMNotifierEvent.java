// Stand-in for the Easemob chat SDK (served by no registry): a chat event; data is the EMMessage.
package com.easemob.chat;

public class EMNotifierEvent {

    public enum Event { EventNewMessage }

    private final Event event;
    private final Object data;

    EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
