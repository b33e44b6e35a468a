/*
 * Paged adapter for game notice rows. bindNotice fills the name, publish time, booked count, icon,
 * an optional activity link and an action button whose text, colours and listener follow the
 * notice's book status. indexOfItem applies a booking change from an IdName event to the matching
 * notice and returns its index.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.geetest.UiHelper;
import app.list.PageAdapter;
import com.obmelin.R;
import com.obmelin.data.api.to.GameNoticeTO;
import app.event.IdName;

import java.util.List;

public class NoticeAdapter extends PageAdapter {

    public NoticeAdapter(Context context) {
        super(context);
    }

    public void bindNotice(ItemViewHolder holder, GameNoticeTO notice) {
        Context context = holder.itemView.getContext();
        // Without a context the row keeps what it showed before, which for a recycled row is
        // another notice.
        if (context == null) {
            return;
        }
        ImageView icon = (ImageView) holder.findView(R.id.icon);
        TextView title = (TextView) holder.findView(R.id.title);
        TextView time = (TextView) holder.findView(R.id.status);
        TextView count = (TextView) holder.findView(R.id.friend);
        TextView text = (TextView) holder.findView(R.id.action);
        View activityLayout = holder.findView(R.id.activity_layout);
        TextView activityName = (TextView) holder.findView(R.id.activity);

        title.setText(notice.getGameName());
        time.setText(notice.getPublishTime());
        // The count is formatted into a string resource and parsed as HTML, so markup in that
        // resource is rendered.
        count.setText(Html.fromHtml(context.getString(R.string.text_game_prepare_friend, notice.getBookCnt())));
        UiHelper.loadImageDefault(context, icon, notice.getIconUrl());

        // The row is shown only for an activity whose name is non-empty. Otherwise its listener is
        // also cleared, so a recycled row cannot keep the previous notice's listener.
        if (notice.getActivityTO() != null && !TextUtils.isEmpty(notice.getActivityTO().getActivityName())) {
            activityLayout.setVisibility(View.VISIBLE);
            activityName.setText(notice.getActivityTO().getActivityName());
            activityLayout.setOnClickListener(new NoticeClickListener(notice));
        } else {
            activityLayout.setVisibility(View.GONE);
            activityLayout.setOnClickListener(null);
        }

        // Status 0 gets the prepare-download text in white with NoticeResourceClickListener; any
        // other value gets the cancel text with GameNoticeClickListener. Text, colour, background
        // and listener are all reset on each bind because rows are recycled.
        if (notice.getBookStatus() == 0) {
            text.setText(R.string.action_prepare_download);
            text.setTextColor(Color.WHITE);
            text.setBackgroundResource(R.drawable.floating_button);
            text.setOnClickListener(new NoticeResourceClickListener(notice));
        } else {
            text.setText(R.string.cancel_download);
            text.setTextColor(Color.parseColor("#438AFE"));
            text.setBackgroundResource(R.drawable.friend_user_bg);
            text.setOnClickListener(new GameNoticeClickListener(notice));
        }
    }

    @Override
    public void bindDataItem(ItemViewHolder holder, Object item, int position) {
        bindNotice(holder, (GameNoticeTO) item);
    }

    @Override
    public int getItemLayoutRes(int rowType) {
        return R.layout.item_game_notice;
    }

    @Override
    public boolean isResourceList() {
        return true;
    }

    @Override
    public int indexOfItem(IdName event) {
        List<GameNoticeTO> items = this.items;
        for (int i = 0; i < items.size(); i++) {
            GameNoticeTO notice = items.get(i);
            // event.name must be non-null. Code 1 sets status 1 and code 2 sets 0; for example,
            // code 1 matching index 3 sets that notice to 1 and returns 3. A match with any other
            // code is skipped and the scan goes on, so such an event yields -1.
            if (event.name.equals(items.get(i).getResourceId())) {
                if (event.code == 1) {
                    notice.setBookStatus(1);
                    return i;
                } else if (event.code == 2) {
                    notice.setBookStatus(0);
                    return i;
                }
            }
        }
        return -1;
    }
}
