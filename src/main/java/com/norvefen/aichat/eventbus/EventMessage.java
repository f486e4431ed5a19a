package com.norvefen.aichat.eventbus;

/**
 * EventBus message: a type code (0 app back in foreground, 2 user info changed) and an optional
 * payload.
 */
public class EventMessage {
    private int eventType;
    private Object data;

    public EventMessage(int eventType, Object data) {
        this.eventType = eventType;
        this.data = data;
    }

    public int getEventType() {
        return eventType;
    }
}
