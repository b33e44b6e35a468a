package app.event;

/** EventBus event of the forum pages; width is the kind of change (1 post changed, 2 post removed). */
public class Dimensions {
    public int width;
    public int height;

    public Dimensions(int width) {
        this.width = width;
    }
}
