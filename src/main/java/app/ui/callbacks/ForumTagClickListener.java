/*
 * Keeps one selected tag on the forum publishing screen. A click makes the tapped tag the
 * selection and restores the previous tag's colours. It stores both the ForumTagTO and its view on
 * the activity.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.data.api.to.ForumTagTO;
import com.obmelin.ui.PublishForumActivity;

/**
 * 社区标签点击监听
 */
public final class ForumTagClickListener implements View.OnClickListener {
    public final PublishForumActivity activity;

    public ForumTagClickListener(final PublishForumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        TextView selectedTagView = (TextView) view;
        // Clicking the tag that is already selected does nothing.
        if (activity.selectedTagView == selectedTagView) {
            return;
        }
        Object tag = view.getTag();
        // A view whose tag is not a ForumTagTO is ignored, and the selection stays as it was.
        if (tag instanceof ForumTagTO) {
            // On the first selection there is no earlier view to reset.
            if (activity.selectedTagView != null) {
                activity.selectedTagView.setTextColor(activity.getResources().getColor(R.color.tag_selected_text));
                activity.selectedTagView.setBackgroundResource(R.drawable.forum_tag_normal_bg);
            }

            selectedTagView.setTextColor(activity.getResources().getColor(R.color.forum_tag_click_listener_selected_tag_view_text_color));
            selectedTagView.setBackgroundResource(R.drawable.forum_tag_selected_bg);

            activity.selectedTag = (ForumTagTO) tag;
            activity.selectedTagView = selectedTagView;
        }
    }
}
