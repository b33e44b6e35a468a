package com.obmelin.eventbus.event;

/**
 * Sent while the last page of a pager is dragged: passed is true once the drag goes past the
 * threshold toward the next page.
 */
public class ScrollProgressEvent {
    public boolean passed;

    public ScrollProgressEvent(boolean passed) {
        this.passed = passed;
    }
}
