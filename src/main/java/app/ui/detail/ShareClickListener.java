/*
 * Opens the share preview for a comment. On a tap it copies the resource's id, name and icon URL
 * onto the comment, sends the comment to SharePreviewActivity, and adds the share event cached for
 * that resource id, if there is one.
 */
package app.ui.detail;

import android.content.Intent;
import android.view.View;

import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.ResDetailActivity;
import com.obmelin.ui.SharePreviewActivity;

public final class ShareClickListener implements View.OnClickListener {
    public final ResDetailPanel host;
    public final CommentTO comment;
    public final ResourceDetailTO resource;

    @Override
    public final void onClick(View it) {
        ResDetailPanel panel = this.host;
        CommentTO target = this.comment;
        ResourceTO res = this.resource;
        // The comment object itself is changed, so these resource fields stay on it after the tap;
        // the id must be set first because the cache lookup below reads it back.
        target.setResourceID(res.getId());
        target.setResourceName(res.getName());
        target.setResourceIconUrl(res.getIconUrl());
        target.setGameName(res.getName());
        Intent intent = new Intent(panel.context, SharePreviewActivity.class);
        intent.putExtra("DATA_COMMENT", target);
        intent.putExtra("DATA_EVENT",
                ResDetailActivity.shareEventCache.get(Long.valueOf(target.getResourceID())));
        panel.context.startActivity(intent);
    }

    public ShareClickListener(ResDetailPanel host, CommentTO comment,
                              ResourceDetailTO resource) {
        this.host = host;
        this.comment = comment;
        this.resource = resource;
    }
}
