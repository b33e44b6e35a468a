/*
 * Opens the topic detail page for the captured topic's id, from the clicked view's context,
 * passing -1 as the last argument.
 */
package app.ui.list;

import android.view.View;

import app.geetest.UiHelper;
import com.obmelin.data.api.to.TopicItemTo;

public final class TopicDetailClickListener implements View.OnClickListener {
    public final TopicItemTo topic;

    public TopicDetailClickListener(TopicItemTo topic) {
        this.topic = topic;
    }

    @Override
    public final void onClick(View it) {
        UiHelper.openTopicDetail(it.getContext(), topic.getId(), -1);
    }
}
