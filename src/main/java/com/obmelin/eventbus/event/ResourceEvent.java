package com.obmelin.eventbus.event;

/**
 * A resource whose state changed; data is the changed resource.
 */
public class ResourceEvent {
    public Object data;

    public ResourceEvent(Object data) {
        this.data = data;
    }
}
