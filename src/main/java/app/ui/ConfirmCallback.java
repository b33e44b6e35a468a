package app.ui;

/**
 * Both callbacks take optional string arguments whose meaning depends on the caller.
 */
public interface ConfirmCallback {
    void onConfirm(String... strings);

    void onCancel(String... strings);
}
