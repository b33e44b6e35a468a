/*
 * Renders posts tied to resources as list rows, each showing the resource icon and title, the post
 * title, the post body with HTML turned into plain text, and the publish time. getView reuses
 * convertView when one is given and inflates the row layout only when it is null.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.geetest.UiHelper;
import app.ui.AppUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.ResourceListPostTO;
import com.obmelin.data.api.to.ResourcePostTO;

public class ResourcePostAdapter extends BaseListAdapter<DGPageableTO<ResourceListPostTO, ResourcePostTO>, ResourcePostTO>
{
  public ResourcePostAdapter(Context context)
  {
    super(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    Context ctx = context;
    View view = convertView;
    if (view == null) {
      view = LayoutInflater.from(ctx).inflate(R.layout.resource_post_adapter, null);
    }
    ResourcePostTO post = (ResourcePostTO)getItem(position);

    ImageView iconView = (ImageView)UiHelper.findViewCached(view, R.id.icon_view_2);
    UiHelper.loadImageDefault(context, iconView, post.getResIcon());

    ((TextView)UiHelper.findViewCached(view, R.id.resource_post_adapter_id_2)).setText(post.getResTitle());

    ((TextView)UiHelper.findViewCached(view, R.id.resource_post_adapter_id_3)).setText(post.getTitle());

    ((TextView)UiHelper.findViewCached(view, R.id.resource_post_adapter_id)).setText(AppUtils.htmlToPlainText(post.getContent()));

    TextView timeView = (TextView)UiHelper.findViewCached(view, R.id.time_view);
    // pubTime is parsed with a fixed pattern into a date, turned into milliseconds, formatted as a
    // relative time and then inserted into the published-at string.
    String time = UiHelper.formatTimeAgo(UiHelper.parseDate(post.getPubTime(), "yyyy-MM-dd HH:mm:ss").getTime());
    timeView.setText(context.getString(R.string.post_published_at, new Object[] { time }));
    return view;
  }
}
