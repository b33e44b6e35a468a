/*
 * Opens a clicked URL with an ACTION_VIEW intent on the ResDetailContent's context, letting the
 * system choose which app handles it.
 */
package app.ui.detail;

import android.content.Intent;
import android.net.Uri;

import com.obmelin.ui.widget.CustomURLSpan;
import com.obmelin.ui.widget.ResDetailContent;

public final class LinkClickListener implements CustomURLSpan.OnURLSpanClickListener {
    public final ResDetailContent detailView;

    public LinkClickListener(ResDetailContent detailView) {
        this.detailView = detailView;
    }

    @Override
    public final void onURLClicked(String url) {
        ResDetailContent detail = detailView;
        // If no activity handles the URI, startActivity throws ActivityNotFoundException, which is
        // not caught here.
        detail.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
