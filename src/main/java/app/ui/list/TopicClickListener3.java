/*
 * Opens the detail screen of the tapped topic with its id and 0, using the tapped view's context
 * so no adapter is needed.
 */
package app.ui.list;

import android.view.View;

import com.obmelin.data.api.to.TopicItemTo;

import app.geetest.UiHelper;

public final class TopicClickListener3 implements View.OnClickListener {
    public final TopicItemTo topic;

    public TopicClickListener3(TopicItemTo topicItemTo) {
        this.topic = topicItemTo;
    }

    @Override
    public final void onClick(View view) {
        UiHelper.openTopicDetail(view.getContext(), topic.getId(), 0);
    }
}
