package app.event;

/** EventBus event without data. */
public class Tag2 {
}
