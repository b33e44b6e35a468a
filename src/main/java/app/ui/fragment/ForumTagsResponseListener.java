/*
 * Handles the forum tag list response for a game forum fragment. It stores the tags on the
 * fragment, rebuilds the row of clickable tag views, selects the first tag and passes the tags to
 * the post list adapter. When no tags arrive, the tag scroll area is hidden instead. All state
 * lives on the fragment, which this listener reads and writes directly.
 */
package app.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ForumTagTO;

import java.util.List;

import app.data.request.ResponseHandler;
import app.ui.list.PostListAdapter;

public class ForumTagsResponseListener extends ResponseHandler<DGBaseTO<List<ForumTagTO>>> {
    public final GameForumFragment fragment;

    public ForumTagsResponseListener(GameForumFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onResponse(DGBaseTO<List<ForumTagTO>> resp) {
        // The response is dropped if the fragment is detached or being removed, because its views
        // and resources may no longer be usable. A null response is ignored too, which leaves any
        // earlier tags in place.
        if (!fragment.isAdded() || fragment.isRemoving() || resp == null) {
            return;
        }
        fragment.forumTags = resp.getData();
        GameForumFragment fragment = this.fragment;
        List<ForumTagTO> tags = fragment.forumTags;
        if (tags != null && !tags.isEmpty()) {

            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(//
                    LinearLayout.LayoutParams.WRAP_CONTENT, //
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // One params object is shared by every tag view, giving each view an 8dp right margin
            // converted to pixels.
            layout.rightMargin = DiguaApp.dpToPx(8.0f);
            // Clearing first stops a repeated response from stacking a second set of tags. The
            // array is sized to match the list, so index i pairs a view with tags.get(i).
            fragment.tagContainer.removeAllViews();
            fragment.tagViews = new TextView[tags.size()];
            for (int i = 0; i < tags.size(); i++) {

                ForumTagTO tag = tags.get(i);

                fragment.tagViews[i] = new TextView(fragment.mContext);
                fragment.tagViews[i].setTextColor(fragment.getResources().getColor(R.color.tag_selected_text));
                fragment.tagViews[i].setLayoutParams(layout);
                fragment.tagViews[i].setTextSize(12f);
                fragment.tagViews[i].setBackgroundResource(R.drawable.forum_tag_normal_bg);
                fragment.tagViews[i].setText(tag.getEssenceName());
                // The tag object is stored on the view and also handed to its click listener, so a
                // click can select that exact tag.
                fragment.tagViews[i].setTag(tag);
                fragment.tagViews[i].setOnClickListener(new ForumTagClickListener(fragment, tag));
                fragment.tagContainer.addView(fragment.tagViews[i]);

            }
            // Once every view exists, the first tag is selected by default.
            fragment.selectTag(tags.get(0));
        } else {
            // empty tags
            fragment.tagScroll.setVisibility(View.GONE);
        }
        PostListAdapter adapter = fragment.forumAdapter;
        if (adapter != null) {
            List<ForumTagTO> tags2 = fragment.forumTags;
            // The adapter only receives non-empty tag lists, so an empty response leaves its
            // previous tags untouched.
            if (tags2 != null && !tags2.isEmpty()) {
                adapter.essenceTags = tags2;
                adapter.notifyDataSetChanged();
            }
        }
    }
}
