package com.obmelin.comment;

import android.content.Context;
import android.text.TextUtils;

import app.ui.PreferenceUtil;

/**
 * Keeps only the last unpublished (or undeleted) draft.
 */
public final class CommentDraftManager {
    /**
     * A single shared instance, so every caller sees the same unpublishedId.
     */
    private static CommentDraftManager instance;

    private PreferenceUtil store;
    /**
     * The draft text is stored under the id itself as its preference key. The current id is stored
     * under KEY_COMMENT_UNPUBLISHED so that it survives a restart.
     */
    private String unpublishedId; // draft not published or deleted

    public static synchronized CommentDraftManager getInstance(Context context) {
        if (instance == null) {
            instance = new CommentDraftManager(context);
        }
        return instance;
    }

    private CommentDraftManager(Context context) {
        store = PreferenceUtil.getInstance(context);
        unpublishedId = store.getString("KEY_COMMENT_UNPUBLISHED", null);
    }

    /**
     * Saves the draft for the id; a draft for another id replaces the previously saved one,
     * empty contents remove the saved draft of the same id.
     *
     * @param id       id
     * @param contents contents
     */
    public void saveDraft(String id, String contents) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        boolean same = id.equals(unpublishedId);
        if (TextUtils.isEmpty(contents)) {
            if (same) {
                // The entry is cleared, but unpublishedId remains, so a later draft for the same
                // id is saved without re-recording the key.
                store.remove(unpublishedId);
            }
        } else {
            if (!same) {
                // Only one draft is kept, so the previous id's text is discarded before switching.
                store.remove(unpublishedId);
                unpublishedId = id;
                store.putString("KEY_COMMENT_UNPUBLISHED", unpublishedId);
            }
            store.putString(unpublishedId, contents);
        }
    }

    /**
     * get the draft by id
     *
     * @param id the id
     * @return the saved draft
     */
    public String getDraft(String id) {
        // Only the currently tracked id can have a draft; any other id returns null.
        if (id != null && id.equals(unpublishedId)) {
            return store.getString(id, null);
        }

        return null;
    }
}
