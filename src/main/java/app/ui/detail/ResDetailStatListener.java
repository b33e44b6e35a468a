/*
 * Logs a "view" event for the discovery entry and then opens discovery with the content widget's
 * context; requireNonNull makes a null content fail before the event is logged.
 */
package app.ui.detail;

import android.view.View;

import com.obmelin.ui.widget.ResDetailContent;

import java.util.Objects;

import app.geetest.UiHelper;
import app.ui.EventTracker;

public final class ResDetailStatListener implements View.OnClickListener {

    public final ResDetailContent content;

    public ResDetailStatListener(ResDetailContent content) {
        this.content = content;
    }

    @Override
    public final void onClick(View view) {
        ResDetailContent content = this.content;
        Objects.requireNonNull(content);
        EventTracker.logEventRes("view", "discovery", "", "activity", 0L, 0L);
        UiHelper.openDiscovery(content.context);
    }
}
