package com.obmelin.eventbus.event;

/**
 * Sent when a pager settles on another page.
 */
public class PageChangedEvent {
}
