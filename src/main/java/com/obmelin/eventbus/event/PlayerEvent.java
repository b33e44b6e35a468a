package com.obmelin.eventbus.event;

/**
 * Whether video playback should go on; false asks the player to stop.
 */
public class PlayerEvent {
    public boolean playing;

    public PlayerEvent(boolean playing) {
        this.playing = playing;
    }
}
