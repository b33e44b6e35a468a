package app.ui;

/**
 * Result of an input dialog: onConfirm gets the typed values (and the checkbox state as text),
 * onCancel the checkbox state only.
 */
public interface InputCallback {
    void onConfirm(String... values);

    void onCancel(String... values);
}
