package app.event;

/** EventBus event carrying one number (a mission id, or -1 for "reload all"). */
public class ValueHolder {
    public int value;

    public ValueHolder(int value) {
        this.value = value;
    }
}
