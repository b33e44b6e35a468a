package app.event;

/** EventBus event of a download's status change: timestamp is the download id, count the status. */
public class TimedCount {
    public long timestamp;
    public int count;

    public TimedCount(long timestamp, int count) {
        this.timestamp = timestamp;
        this.count = count;
    }
}
