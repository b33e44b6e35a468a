/*
 * Shared link handler that opens a clicked URL through UiHelper with an empty title, using the
 * activity stored in ActivityHolder as its context.
 */
package app.ui.detail;

import app.ui.ActivityHolder;
import app.geetest.UiHelper;

import com.obmelin.ui.widget.CustomURLSpan;
import com.obmelin.ui.widget.ResDetailContent;

public final class DefaultLinkHandler implements CustomURLSpan.OnURLSpanClickListener {
    /**
     * A single stateless instance serves every caller.
     */
    public static final DefaultLinkHandler instance = new DefaultLinkHandler();

    @Override
    public final void onURLClicked(String url) {
        int value = ResDetailContent.defaultValue;
        UiHelper.openUrl(ActivityHolder.activity, "", url);
    }
}
