package com.obmelin.eventbus.event;

/**
 * A plain event identified by its code (for example 2011 after a login).
 */
public class EventMessage {
    public int code;

    public EventMessage(int code) {
        this.code = code;
    }
}
