package app.event;

/** EventBus event without data. */
public class Stub {
}
