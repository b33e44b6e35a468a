/*
 * A tap opens the topic through UiHelper.openTopic, using the tapped view's context and the
 * topic's id, with -1 as the last argument.
 */
package app.ui.list;

import android.view.View;

import app.geetest.UiHelper;
import com.obmelin.data.api.to.TopicItemTo;

public final class TopicClickListener5 implements View.OnClickListener {
    public final TopicItemTo topic;

    public TopicClickListener5(TopicItemTo topic) {
        this.topic = topic;
    }

    @Override
    public final void onClick(View view) {
        UiHelper.openTopic( view.getContext(), this.topic.getId(), -1);
    }
}
