/*
 * Holds the forum publishing screen as an OnPublishListener; it declares no methods of its own.
 */
package app.ui.callbacks;

import com.obmelin.ui.PublishForumActivity;

import app.ui.community.listener.OnPublishListener;

/**
 * 社区发布监听
 */
public final class PublishForumListener implements OnPublishListener {
    public final PublishForumActivity activity;

    public PublishForumListener(final PublishForumActivity activity) {
        this.activity = activity;
    }
}
