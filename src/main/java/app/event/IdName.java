package app.event;

/** EventBus event: a game's booking changed (id 1 booked, 2 cancelled); name is the game id as text. */
public class IdName {
    public int id;
    public String name;

    public IdName(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
