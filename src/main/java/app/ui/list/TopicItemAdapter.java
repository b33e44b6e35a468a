package app.ui.list;

import android.content.Context;
import android.widget.TextView;

import app.list.PageAdapter;

import com.obmelin.data.api.to.TopicItemTo;

/**
 * Paged adapter for topic rows, showing title, participant count and a fixed action label.
 */
public class TopicItemAdapter extends PageAdapter
{
  public TopicItemAdapter(Context context)
  {
    super(context);
  }

  @Override
  public void bindDataItem(PageAdapter.ItemViewHolder holder, Object item, int position)
  {
    // Items are assumed to be TopicItemTo; anything else throws ClassCastException.
    bindTopic(holder, (TopicItemTo)item);
  }

  public void bindTopic(PageAdapter.ItemViewHolder holder, TopicItemTo topic)
  {
    TextView titleView = (TextView)holder.findView(2131298427);
    TextView participantsView = (TextView)holder.findView(2131298425);
    titleView.setText(topic.getTitle());
    // The participant count is passed as a format argument to a string resource.
    participantsView.setText(participantsView.getContext().getResources().getString(2131822839, new Object[] { Integer.valueOf(topic.getParticipants()) }));
    TextView actionView = (TextView)holder.findView(2131298426);
    actionView.setText(actionView.getContext().getString(2131820937));
  }

  @Override
  public int getItemLayoutRes(int position)
  {
    // Every position uses the same row layout.
    return 2131493208;
  }
}
