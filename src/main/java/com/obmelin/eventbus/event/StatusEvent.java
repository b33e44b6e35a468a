package com.obmelin.eventbus.event;

/**
 * A change of a list's status: type says which list, state what happened to it.
 */
public class StatusEvent {
    public int type;
    public int state;

    public StatusEvent(int type, int state) {
        this.type = type;
        this.state = state;
    }
}
