/*
 * Renders a paged list of video and news entries in two row layouts and opens the matching detail
 * screen on tap. getItemViewType maps the news type to a layout, and getView inflates only when no
 * recycled row is supplied. It then binds the title and a relative publish time shared by both
 * layouts, followed by the video or news fields. The item is tagged on the row under the row's own
 * id so onClick can read it.
 */
package app.ui.list;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.geetest.UiHelper;
import app.ui.HtmlTextUtils;

import com.bumptech.glide.Glide;
import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.VideoAndNewsListTO;
import com.obmelin.data.api.to.VideoAndNewsTO;

import java.util.Date;

public class VideoNewsListAdapter extends BaseListAdapter<DGPageableTO<VideoAndNewsListTO, VideoAndNewsTO>, VideoAndNewsTO> implements View.OnClickListener {

    public VideoNewsListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two layouts that getItemViewType can return.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        VideoAndNewsTO tso = getItemAt(position);
        // News type 1 uses the video layout 0; type 2 and any unknown type use the news layout 1.
        if (tso.getNewsType() == 2) {
            return 1;
        } else if (tso.getNewsType() == 1) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoAndNewsTO videoNewsTo = getItemAt(position);
        int itemViewType = getItemViewType(position);
        View view = convertView;
        if (convertView == null) {
            switch (itemViewType) {
                case 0:
                    view = View.inflate(this.context, R.layout.dg_video_item, null);
                    break;
                case 1:
                    view = View.inflate(this.context, R.layout.dgc_news_item, null);
                    break;
                default:
                    break;
            }

        }
        // Keyed by the row's own id; onClick reads the item with the same key.
        view.setTag(view.getId(), videoNewsTo);
        view.setOnClickListener(this);
        view.setBackgroundResource(R.drawable.bg_item);

        TextView title = (TextView) UiHelper.findViewCached(view, com.obmelin.R.id.title);
        TextView updateTime = (TextView) UiHelper.findViewCached(view, com.obmelin.R.id.time);

        title.setText(videoNewsTo.getTitle());
        // The date is formatted and then parsed back to get a Date; if parsing fails, the
        // formatted string is shown as it is.
        String date = UiHelper.formatDate(videoNewsTo.getPublishDate(), "yyyy-MM-dd HH:mm:ss");
        Date first = UiHelper.parseDate(date, "yyyy-MM-dd HH:mm:ss");
        String updateTimeStr = date;
        if (first != null) {
            // A minimum resolution of one minute, so e.g. a date 90 seconds old reads as one
            // minute ago rather than in seconds.
            updateTimeStr = DateUtils
                    .getRelativeTimeSpanString(first.getTime(),
                            System.currentTimeMillis(), 60000L).toString();
        }
        updateTime.setText(updateTimeStr);

        switch (itemViewType) {
            case 0:
                TextView views2 = (TextView) UiHelper.findViewCached(view, R.id.views2);
                views2.setText(context.getString(R.string.video_view_count, videoNewsTo.getViewCount()));
                ImageView bg2 = (ImageView) UiHelper.findViewCached(view, R.id.video_bg);
                // Glide loads the picture cropped to fill the view.
                com.bumptech.glide.DrawableRequestBuilder<String> requestBuilder = Glide.with(context).load(videoNewsTo.getVideoPictureUrl());
                requestBuilder.centerCrop();
                requestBuilder.into(bg2);
                break;
            case 1:
                TextView content = (TextView) UiHelper.findViewCached(view, com.obmelin.R.id.content);
                TextView author = (TextView) UiHelper.findViewCached(view, R.id.author);
                // The content is HTML, converted to styled text with the second argument set to
                // true.
                content.setText(HtmlTextUtils.fromHtml(videoNewsTo.getContent(), true));
                author.setText(videoNewsTo.getAuthor());
                break;
            default:
                break;
        }

        return view;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only rows with the video_item id react; news type 1 opens the video detail with
            // fixed extra arguments, type 2 opens the news detail, and other types do nothing.
            case R.id.video_item:
                VideoAndNewsTO videoNewsTo = (VideoAndNewsTO) view.getTag(view.getId());
                if (videoNewsTo.getNewsType() == 1) {
                    UiHelper.openVideoDetail(context, videoNewsTo.getId(), 20L, 0L, 0L);
                } else if (videoNewsTo.getNewsType() == 2) {
                    UiHelper.openNewsDetail(context, videoNewsTo.getId());
                }
                break;
            default:
                break;
        }
    }
}
