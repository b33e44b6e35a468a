/*
 * List adapter that shows system announcements from its own announceItems list rather than the
 * base adapter's data. Each row shows the title, the text content and the start time as yyyy-MM-dd
 * HH:mm. The row's detail button opens the item's URL, using the title as the page title. Recycled
 * rows are reused, and their children are found through the cached view finder.
 */
package app.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.geetest.UiHelper;
import app.ui.list.BaseListAdapter;

import com.obmelin.R;
import com.obmelin.data.api.to.message.SystemAnnounceItem;
import com.obmelin.data.api.to.message.SystemAnnounceTO;

import java.util.ArrayList;
import java.util.List;

public class SystemAnnounceAdapter extends BaseListAdapter<SystemAnnounceTO, SystemAnnounceItem> {
  public Context context;
  /**
   * The count, item lookup and row binding all read this list, so rows appear only after callers
   * fill it. An empty list gives zero rows.
   */
  public List<SystemAnnounceItem> announceItems = new ArrayList<>();

  public SystemAnnounceAdapter(Context context) {
    super(context);
    this.context = context;
  }

  @Override
  public int getCount() {
    return announceItems.size();
  }

  @Override
  public Object getItem(int position) {
    return announceItems.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position is used as the id, so an id names a position, not a fixed item.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final SystemAnnounceItem item = announceItems.get(position);
    View root;
    // A recycled row already has the announcement layout, so it is only rebound, not inflated
    // again.
    if (convertView != null) {
      root = convertView;
    } else {
      root = View.inflate(context, R.layout.system_announce_item, null);
    }
    TextView titleTV = (TextView) UiHelper.findViewCached(root, R.id.tv_item_msg_announce_title);
    TextView contentTV = (TextView) UiHelper.findViewCached(root, R.id.tv_item_msg_announce_content);
    TextView timeTV = (TextView) UiHelper.findViewCached(root, R.id.tv_item_msg_announce_time);
    TextView detailBtn = (TextView) UiHelper.findViewCached(root, R.id.btn_item_msg_announce_detail);
    titleTV.setText(item.getTitle());
    contentTV.setText(item.getContentTXT());
    timeTV.setText(UiHelper.formatDate(item.getStartTime(), "yyyy-MM-dd HH:mm"));
    // A new listener is set on each bind, so a recycled row opens its current item's URL, not the
    // one it showed before.
    detailBtn.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            UiHelper.openUrl(context, item.getTitle(), item.getUrl());
          }
        });
    return root;
  }

}
