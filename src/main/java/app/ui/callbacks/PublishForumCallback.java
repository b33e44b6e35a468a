package app.ui.callbacks;

import app.ui.fragment.OptionsDialogFragment;
import com.obmelin.ui.PublishForumActivity;

/**
 * Options dialog listener bound to the publish page.
 */
public final class PublishForumCallback implements OptionsDialogFragment.OptionsListener {
    /**
     * No options callbacks are overridden here; this only holds the publish activity.
     */
    public final PublishForumActivity activity;

    public PublishForumCallback(PublishForumActivity activity) { this.activity = activity; }
}
