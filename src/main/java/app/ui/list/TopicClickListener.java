/*
 * Opens the bound topic by its id, passing 1 as the last argument and using the clicked view's
 * context.
 */
package app.ui.list;

import android.view.View;

import app.geetest.UiHelper;

import com.obmelin.data.api.to.TopicItemTo;

public final class TopicClickListener implements View.OnClickListener {

    public final TopicItemTo topic;

    public TopicClickListener(TopicItemTo item) {
        this.topic = item;
    }

    @Override
    public final void onClick(View view) {
        UiHelper.openTopic(view.getContext(), topic.getId(), 1);
    }

}
