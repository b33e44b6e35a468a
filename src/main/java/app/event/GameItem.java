package app.event;

/**
 * EventBus event of the real-name check: id 0 cancelled, otherwise iconUrl and title hold the
 * name and id-card number, size the real-name status, flags 1 when the check was started by login.
 */
public class GameItem {
    public int id;
    public String iconUrl;
    public String title;
    public int size;
    public int flags;

    public GameItem(int id, String iconUrl, String title, int size) {
        this(id, iconUrl, title, size, 0);
    }

    public GameItem(int id, String iconUrl, String title, int size, int flags) {
        this.id = id;
        this.iconUrl = iconUrl;
        this.title = title;
        this.size = size;
        this.flags = flags;
    }
}
