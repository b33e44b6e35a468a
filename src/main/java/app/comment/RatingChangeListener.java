package app.comment;

import app.account.AccountManager;
import app.geetest.UiHelper;
import app.ui.UiUtils;

import com.obmelin.ui.widget.CustomRatingBar;

/**
 * A user-made rating opens the scoring screen with that rating, or asks for login; programmatic
 * changes such as the loaded user score are ignored.
 */
public final class RatingChangeListener implements CustomRatingBar.OnRatingChangeListener {
    public final GameCommentFragment fragment;

    public RatingChangeListener(GameCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRatingChanged(CustomRatingBar ratingBar, int rating, boolean fromUser) {
		GameCommentFragment fragment = this.fragment;
        if (fromUser) {
            if (AccountManager.loggedIn) {
                UiHelper.openCommentEditor(fragment.getActivity(), rating, fragment.resourceId, fragment.resourceType, fragment.categoryId, fragment.resourceName, ratingBar);
            } else {
                UiUtils.requireLogin(fragment.getActivity(), 2010);
            }
        }
    }

}
