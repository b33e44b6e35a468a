package app.download.action;

/**
 * Callback with a completion and a cancel outcome.
 */
public interface TaskCallback {

    void onComplete();

    void onCancel();
}
