/*
 * Click handler that opens the held topic by id through UiHelper.openTopic, passing -1 as the last
 * argument and the clicked view's context.
 */
package app.ui.list;

import android.view.View;

import app.geetest.UiHelper;

import com.obmelin.data.api.to.TopicItemTo;

public final class TopicClickListener4 implements View.OnClickListener {
  public final TopicItemTo topic;

  public TopicClickListener4(TopicItemTo topic) {
    this.topic = topic;
  }

  @Override
  public final void onClick(View view) {
    TopicItemTo item = this.topic;
    UiHelper.openTopic(view.getContext(), item.getId(), -1);
  }
}
