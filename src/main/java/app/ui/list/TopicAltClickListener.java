/*
 * Click handler that opens the held topic by id through UiHelper.openTopic, passing 0 as the last
 * argument and the clicked view's context.
 */
package app.ui.list;

import android.view.View;

import app.geetest.UiHelper;

import com.obmelin.data.api.to.TopicItemTo;

public final class TopicAltClickListener implements View.OnClickListener {
  public final TopicItemTo topic;

  public TopicAltClickListener(TopicItemTo topic) {
    this.topic = topic;
  }

  @Override
  public final void onClick(View view) {
    TopicItemTo item = this.topic;
    UiHelper.openTopic(view.getContext(), item.getId(), 0);
  }
}
