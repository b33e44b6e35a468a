package app.ui;

/**
 * Counts of push notifications per kind, kept in memory and mirrored in the preferences
 * ("notification_reply_count", "notification_at_count"); -1 means not read from the preferences yet.
 */
public final class NotificationCounter {
    public static int replyCount = -1;
    public static int atCount = -1;

    private NotificationCounter() {
    }
}
