/*
 * Pairs an event-type string with an arbitrary payload, so one event class can carry many kinds of
 * message. Receivers check the type string and cast the object themselves.
 */
package com.hm.moveztian.domains;

/**
 * EventBus事件载体：事件类型 + 携带对象
 */
public class EventBusCarrier {
    private String eventType;
    private Object object;

    public EventBusCarrier(String eventType, Object object) {
        this.eventType = eventType;
        this.object = object;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
