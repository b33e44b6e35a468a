package app.event;

/**
 * EventBus event of the login flow: offsetY 256 logged in, 257 logged out, 258 cancelled;
 * marginEnd 512 for a finished login, 513 for a failed one; offsetX carries an error code or a
 * request code and tag the error message.
 */
public class ListParams {
    public int offsetX;
    public int offsetY;
    public int marginStart;
    public int marginEnd;
    public int startPos;
    public String tag;

    public ListParams() {
    }

    public ListParams(int offsetY) {
        this.offsetY = offsetY;
    }

    public ListParams(int offsetY, int marginEnd) {
        this.offsetY = offsetY;
        this.marginEnd = marginEnd;
    }

    public ListParams(int offsetY, int marginEnd, int offsetX) {
        this(offsetY, marginEnd);
        this.offsetX = offsetX;
    }

    public ListParams(int offsetY, int marginEnd, String tag) {
        this(offsetY, marginEnd);
        this.tag = tag;
    }
}
