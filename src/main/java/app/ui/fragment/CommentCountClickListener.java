package app.ui.fragment;

import android.os.Bundle;
import android.view.View;

import app.geetest.UiHelper;

import com.obmelin.R;

/**
 * Opens the ignored updates (FavoriteListFragment) under a title with their count, with the
 * download action menu switched off.
 */
public class CommentCountClickListener implements View.OnClickListener {
    public final int commentCount;
    public final ManageFragment fragment;
    public CommentCountClickListener(ManageFragment fragment, int commentCount) {
        this.commentCount = commentCount;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Bundle args = new Bundle();
        // With this flag false the opened page shows no download action menu.
        args.putBoolean("KEY_HAS_ACTIONMENU_DOWNLOAD", false);
        UiHelper.startSimpleFragment(fragment.mContext,
                fragment.mContext.getString(R.string.label_my_submits,
                        commentCount),
                FavoriteListFragment.class.getName(), args);
    }
}
