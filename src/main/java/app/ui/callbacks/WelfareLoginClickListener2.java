/*
 * Click listener that calls UiUtils.requireLogin with the number 2010, after requireNonNull throws
 * a NullPointerException if the stored activity is null.
 */
package app.ui.callbacks;

import android.view.View;

import app.ui.UiUtils;
import com.obmelin.ui.WelfareActivity;

import java.util.Objects;

public final class WelfareLoginClickListener2 implements View.OnClickListener {
    public final WelfareActivity activity;

    public WelfareLoginClickListener2(WelfareActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(View v) {
        WelfareActivity activity = this.activity;
        Objects.requireNonNull(activity);
        UiUtils.requireLogin(activity, 2010);
    }
}
