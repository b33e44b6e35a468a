package app.event;

/**
 * EventBus event from the video pages to the video lists: offset 0 marks the open row liked, 1
 * updates its comment count to total, 2 applies the resolution index in total; type says which
 * list the change belongs to.
 */
public class Counter {
    public int offset;
    public int total;
    public int type;
}
