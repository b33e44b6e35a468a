package app.picker.binder;

import android.view.View;

/**
 * Wires up a custom picker layout once it is inflated (its own buttons instead of the default
 * title bar).
 */
public interface ViewBinder {

    void bind(View view);
}
