package app.ui.fragment;

import android.view.View;

import app.geetest.UiHelper;
import app.widget.OnItemClickListener;

import com.obmelin.data.api.to.TopicItemTo;

/**
 * Opens the topic detail for a tapped row of the topics the user joined.
 */
public final class TopicItemClickListener implements OnItemClickListener {
    public final TopicParticipationFragment fragment;

    public TopicItemClickListener(TopicParticipationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(View view, int position) {
        Object item = fragment.adapter.getItem(position);
        // Header and footer rows carry no topic.
        if (item instanceof TopicItemTo) {
            UiHelper.openTopicDetail(fragment.getActivity(), ((TopicItemTo) item).getId(), -1);
        }
    }
}
