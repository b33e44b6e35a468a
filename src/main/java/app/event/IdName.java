package app.event;

/** EventBus event: a game's booking changed (code 1 booked, 2 cancelled); name is the game id as text. */
public class IdName {
    public int code;
    public String name;

    public IdName(int code, String name) {
        this.code = code;
        this.name = name;
    }
}
