package app.event;

/** EventBus event without data: a download failed. */
public class Marker {
}
