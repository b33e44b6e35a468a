/*
 * Reacts to star changes on the comment rating bar by rebuilding the options menu and showing the
 * hint text that matches the new rating.
 */
package app.ui.callbacks;

import com.obmelin.R;
import com.obmelin.ui.PublishCommentOrScoreActivity;
import com.obmelin.ui.widget.CustomRatingBar;

import java.util.Objects;

public final class CommentRatingChangeListener implements CustomRatingBar.OnRatingChangeListener {
    public final PublishCommentOrScoreActivity activity;

    public CommentRatingChangeListener(PublishCommentOrScoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRatingChanged(CustomRatingBar customRatingBar, int rating, boolean fromUser) {
        PublishCommentOrScoreActivity activity = this.activity;
        Objects.requireNonNull(activity);
        // A rating of 0 changes nothing, neither the menu nor the hint.
        if (rating > 0) {
            activity.supportInvalidateOptionsMenu();
            String[] strArr = activity.ratingHints;
            // Hints are indexed by rating minus one, so rating 3 reads ratingHints[2]. A missing
            // array, or a rating above its length, keeps the old hint, but the menu has still been
            // rebuilt.
            if (strArr == null || rating > strArr.length) {
                return;
            }
            activity.ratingHintText.setText(strArr[rating - 1]);
            activity.ratingHintText.setTextColor(activity.getResources().getColor(R.color.detail_rating_hint_color));
        }
    }
}
