/*
 * Opens the topic detail screen for a tapped item in the topic recommendation list, reading the
 * topic from the fragment's adapter.
 */
package app.ui.fragment;

import android.view.View;

import app.geetest.UiHelper;
import app.widget.OnItemClickListener;

import com.obmelin.data.api.to.TopicItemTo;

import java.util.Objects;

public final class TopicItemClickListener2 implements OnItemClickListener {
    public final TopicRecommendFragment fragment;

    @Override
    public final void onItemClick(View view, int position) {
        TopicRecommendFragment fragment = this.fragment;
        Objects.requireNonNull(fragment);

        // Position 0 never opens a topic. Any other item is cast to TopicItemTo, and its id is
        // opened with -1 as the second argument.
        if (position != 0) {
            TopicItemTo topic = (TopicItemTo) fragment.adapter.getItem(position);
            UiHelper.openTopicDetail(fragment.getActivity(), topic.getId(), -1);
        }
    }

    public TopicItemClickListener2(TopicRecommendFragment fragment) {
        this.fragment = fragment;
    }
}
