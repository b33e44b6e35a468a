package app.event;

/** EventBus event without data: the signed-in user's data changed. */
public class Sentinel {
}
