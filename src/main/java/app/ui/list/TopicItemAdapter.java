/*
 * Binds topic rows for PageAdapter: every position uses the same layout, and each item is cast to
 * TopicItemTo and shown as its title, a participant count formatted into a string resource, and a
 * fixed join label.
 */
package app.ui.list;

import android.content.Context;
import android.widget.TextView;

import app.list.PageAdapter;

import com.obmelin.R;
import com.obmelin.data.api.to.TopicItemTo;

public class TopicItemAdapter extends PageAdapter
{
  public TopicItemAdapter(Context context)
  {
    super(context);
  }

  @Override
  public void bindDataItem(PageAdapter.ItemViewHolder holder, Object item, int position)
  {
    // The cast requires every item this adapter holds to be a TopicItemTo.
    bindTopic(holder, (TopicItemTo)item);
  }

  public void bindTopic(PageAdapter.ItemViewHolder holder, TopicItemTo topic)
  {
    TextView titleView = (TextView)holder.findView(R.id.title_view_5);
    TextView participantsView = (TextView)holder.findView(R.id.participants_view);
    titleView.setText(topic.getTitle());
    participantsView.setText(participantsView.getContext().getResources().getString(R.string.topic_participants, new Object[] { Integer.valueOf(topic.getParticipants()) }));
    TextView actionView = (TextView)holder.findView(R.id.action_view);
    actionView.setText(actionView.getContext().getString(R.string.topic_join));
  }

  @Override
  public int getItemLayoutRes(int position)
  {
    return R.layout.topic_item_adapter;
  }
}
