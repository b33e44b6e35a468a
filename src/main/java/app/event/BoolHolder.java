package app.event;

/** EventBus event carrying one flag (for example whether the network is on Wi-Fi). */
public class BoolHolder {
    public boolean value;

    public BoolHolder(boolean value) {
        this.value = value;
    }
}
