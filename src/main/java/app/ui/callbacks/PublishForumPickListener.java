/*
 * Holds the forum publishing screen as a multipart upload progress handler; it declares no methods
 * of its own.
 */
package app.ui.callbacks;

import app.net.request.MultipartRequest;
import com.obmelin.ui.PublishForumActivity;

/**
 * 发布社区监听
 */
public final class PublishForumPickListener implements MultipartRequest.ProgressHandler {
    public final PublishForumActivity activity;

    public PublishForumPickListener(final PublishForumActivity activity) {
        this.activity = activity;
    }
}
