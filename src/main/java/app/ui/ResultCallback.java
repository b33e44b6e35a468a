/*
 * Single-method callback that RootCheckTask invokes after it has applied its root check result.
 */
package app.ui;

public interface ResultCallback {
    void onDone();
}
