/*
 * Opens the action's forward URL with an empty title when an item of a multiline layout is tapped;
 * the position is ignored, so every item leads to the same URL.
 */
package app.ui.list;

import app.geetest.UiHelper;

import com.obmelin.data.api.to.ActionTO;
import com.obmelin.ui.widget.MultilineLayout;

public class MultilineItemClickListener
  implements MultilineLayout.OnItemClickListener
{
  public final ActionListAdapter adapter;
  public final ActionTO action;

  public MultilineItemClickListener(ActionListAdapter adapter, ActionTO action)
  {
    this.adapter = adapter;
    this.action = action;
  }

  @Override
  public void onItemClick(int position)
  {
    UiHelper.openUrl(adapter.context, "", action.getForwardUrl());
  }
}
