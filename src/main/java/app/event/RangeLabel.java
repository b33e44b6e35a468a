package app.event;

/** EventBus event of a picked search result: startTime is its id, endTime its type, label its name. */
public class RangeLabel {
    public long startTime;
    public long endTime;
    public String label;

    public RangeLabel(long startTime, long endTime, String label) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.label = label;
    }
}
