package app.event;

/**
 * EventBus event of a tapped comment reply label: startTime is the comment id, endTime the user
 * id and label the name; totalTime and callId are set for share requests.
 */
public class TimeLabel {
    public long startTime;
    public long endTime;
    public String label;
    public long totalTime;
    public String callId;

    public TimeLabel(long startTime, long endTime, String label) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.label = label;
    }
}
