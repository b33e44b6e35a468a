package app.ui.community.listener;

/**
 * Marks a listener bound to the forum publish screen (PublishForumActivity).
 */
public interface OnPublishListener {
}
