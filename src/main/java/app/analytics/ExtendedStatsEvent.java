package app.analytics;

import java.util.Map;

/** One usage event waiting in the analytics queue: category, action, label, value and extra fields. */
public class ExtendedStatsEvent {
    public final String category;
    public final String action;
    public final String label;
    public final String value;
    public final Map<String, String> params;

    public ExtendedStatsEvent(String category, String action, String label, String value) {
        this(category, action, label, value, null);
    }

    public ExtendedStatsEvent(String category, String action, String label, String value,
                              Map<String, String> params) {
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
        this.params = params;
    }
}
