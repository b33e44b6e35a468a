package app.event;

/** EventBus event with two numbers, for example a topic id (x) and the vote result (y). */
public class Point2 {
    public int x;
    public int y;

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
