/*
 * Keeps at most one unsent comment draft in shared preferences: the value under
 * KEY_COMMENT_UNPUBLISHED names the id that owns the draft, and the draft text is stored under
 * that id as its own key. The constructor caches the owner id, and getDraft and saveDraft both
 * compare against that cached value.
 */
package app.comment;

import android.content.Context;
import android.text.TextUtils;

import app.ui.PreferenceUtil;

import app.util.StringUtils;

public class CommentDraftStore {
    public String unpublishedCommentId;

    public PreferenceUtil prefs;

    public CommentDraftStore(Context context) {
        prefs = PreferenceUtil.getInstance(context);
        unpublishedCommentId = prefs.prefs.getString("KEY_COMMENT_UNPUBLISHED", null);
        prefs.prefs.getString("KEY_REVIEW_UNPUBLISHED", null);
    }

    public static CommentDraftStore instance;

    public static synchronized CommentDraftStore getInstance(Context context) {
        if (instance == null) {
            instance = new CommentDraftStore(context);
        }
        return instance;
    }

    //获取评论草稿
    public String getDraft(String id) {
        // Any id other than the cached owner, including null, gets null back even if some text is
        // stored under it.
        if (id != null && id.equals(unpublishedCommentId)) {
            return prefs.prefs.getString(id, null);
        }
        return null;
    }

    //保存评论草稿
    public void saveDraft(String id, String msg) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        boolean exist = id.equals(unpublishedCommentId);
        if (TextUtils.isEmpty(msg)) {
            if (exist) {
                prefs.remove2(unpublishedCommentId);
            }
        } else {
            // A new id first drops the previous owner's text, so saving for a second id discards
            // the first draft.
            if (!exist) {
                prefs.remove2(unpublishedCommentId);
                unpublishedCommentId = id;
                StringUtils.putStringPref(prefs.prefs, "KEY_COMMENT_UNPUBLISHED", id);
            }
            prefs.putString(unpublishedCommentId, msg);
        }
    }

}
