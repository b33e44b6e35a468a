package com.obmelin.callback.comment;

/**
 * Told when the comment bar's request has been answered, so the caller can reload its comments.
 */
public interface CommentSentCallback {
    void onCommentSent();
}
