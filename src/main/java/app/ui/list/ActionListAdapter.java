/*
 * Renders a paged list of ActionTO entries in two row layouts and routes taps on them.
 * getItemViewType picks the layout from the item's reserve flag and package detail. getView
 * inflates that layout only when no recycled row is given, then binds the shared background image
 * and reward tags, then the fields of that layout. Each row stores its item as a tag keyed by its
 * own id so onClick can read it back. Reserve buttons in the second layout get a new
 * ActionReserveClickListener on each bind, which uses the adapter's context.
 */
package app.ui.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.geetest.UiHelper;
import app.ui.ToastHelper;

import com.obmelin.R;
import com.obmelin.data.api.to.ActionListTO;
import com.obmelin.data.api.to.ActionTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.ui.widget.MultilineLayout;
import com.obmelin.ui.widget.item.ActionProgressBtn;

import java.util.ArrayList;
import java.util.List;

public class ActionListAdapter extends BaseListAdapter<DGPageableTO<ActionListTO, ActionTO>, ActionTO> implements View.OnClickListener {

    public ActionListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, so ListView only hands back a
        // recycled row of the same layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        ActionTO actionTO = getItemAt(position);
        // Layout 0 reads getPackageDetail for icon, name, outline and button, so a reserved item
        // without detail falls to layout 1; e.g. isReserve 1 with a detail gives 0, and isReserve
        // 0 gives 1.
        if (actionTO.getIsReserve() == 1 && actionTO.getPackageDetail() != null) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActionTO actionTO = getItemAt(position);
        int itemViewType = getItemViewType(position);
        View view = convertView;
        // A non-null convertView already has the layout for this position's type, since the type
        // count and the types agree.
        if (convertView == null) {
            switch (itemViewType) {
                case 0:
                    view = View.inflate(this.context, R.layout.dgc_action_item, null);
                    break;
                case 1:
                    view = View.inflate(this.context, R.layout.dgc_action_item2, null);
                    break;
                default:
                    break;
            }
          
        }
        // Keyed by the view's own id; onClick reads the item back with that same key.
        view.setTag(view.getId(), actionTO);
        view.setOnClickListener(this);
        view.setBackgroundResource(R.drawable.bg_item);
        
        ImageView bg = (ImageView) view.findViewById(R.id.bg);
        List<String> picList = new ArrayList<String>();
        // A video snapshot is added only when the item has a video id and a video type above zero,
        // and it goes first so it wins over gallery images; e.g. a snapshot plus two images shows
        // the snapshot.
        if (actionTO.getVideoId() > 0 && actionTO.getVideoType() > 0 && !TextUtils.isEmpty(actionTO.getVideoSnapshots())) {
            picList.add(actionTO.getVideoSnapshots());
        }
        if (actionTO.getImages() != null && actionTO.getImages().size() > 0) {
            picList.addAll(actionTO.getImages());
        }
        // With no picture, the background of a recycled row is left as it was.
        if (!picList.isEmpty()) {
            UiHelper.loadPlaceholderImage(this.context, bg, picList.get(0), false, R.drawable.dc_index_module_placeholder2);
        }

        View layerReward = UiHelper.findViewCached(view, R.id.layer_reward);
        // The reward area is hidden when the reward list is null or empty; setItems below still
        // receives that list.
        layerReward.setVisibility((actionTO.getListReward() != null && actionTO.getListReward().size() > 0) ? View.VISIBLE : View.GONE);
        MultilineLayout multilineLayout = (MultilineLayout) UiHelper.findViewCached(view, R.id.multi_layout);
        multilineLayout.setMarginY(8);
        multilineLayout.setOnChildClickListener(new MultilineItemClickListener(this,actionTO));
        multilineLayout.setItems(actionTO.getListReward(), R.drawable.corner_model, R.color.action_main_color);

        switch (itemViewType) {
            case 0:
                ImageView icon = (ImageView) UiHelper.findViewCached(view, R.id.action_icon);
                // getPackageDetail is non-null here because getItemViewType returns 0 only when a
                // detail is present.
                UiHelper.loadImage(context, icon, actionTO.getPackageDetail().getIconUrl(), actionTO.getPackageDetail().getCornerIconType());

                TextView title = (TextView) UiHelper.findViewCached(view, R.id.action_name);
                title.setText(actionTO.getPackageDetail().getName());

                TextView desc = (TextView) UiHelper.findViewCached(view, R.id.desc);
                desc.setText(actionTO.getPackageDetail().getOutline());

                TextView actionTitle = (TextView) UiHelper.findViewCached(view, R.id.action_title);
                actionTitle.setText(actionTO.getTitle());

                ActionProgressBtn activityBtn = (ActionProgressBtn) UiHelper.findViewCached(view,R.id.activity_btn);
                UiHelper.bindActionButton(context, actionTO, actionTO.getPackageDetail(), activityBtn);

                TextView openTestTime = (TextView) UiHelper.findViewCached(view, R.id.time_num);
                // The pattern prints month and day with quoted literal suffixes, then 24-hour
                // time, and the result fills the resource_opentest_time format string.
                String time = UiHelper.formatDate(actionTO.getOpenTestTime(),"MM'月'dd'日' HH:mm");
                openTestTime.setText(String.format(context.getResources().getString(R.string.resource_opentest_time),time));
                // Status 2 greys the time; any other status shows it in the theme red.
                if (actionTO.getStatus() == 2) {
                    openTestTime.setTextColor(ContextCompat.getColor(this.context, R.color.light_gray2));
                } else {
                    openTestTime.setTextColor(ContextCompat.getColor(this.context, R.color.theme_red));
                }
                break;
            case 1:
                TextView reserveButton = (TextView) UiHelper.findViewCached(view, R.id.reserve_btn);
                // Clears a listener left on a recycled row before deciding whether this item gets
                // one, so only status 0 rows respond to taps.
                reserveButton.setOnClickListener(null);
                if (actionTO.getStatus() == 0) {
                    reserveButton.setEnabled(true);
                    reserveButton.setText(context.getResources().getString(R.string.reserve));
                    reserveButton.setOnClickListener(new ActionReserveClickListener(actionTO));
                } else if (actionTO.getStatus() == 2) {
                    reserveButton.setEnabled(false);
                    reserveButton.setText(context.getResources().getString(R.string.reserve_end));
                }
                TextView reserveTitle = (TextView) UiHelper.findViewCached(view, R.id.action_title);
                TextView time2 = (TextView) UiHelper.findViewCached(view, R.id.time_num);
                reserveTitle.setText(actionTO.getTitle());
                // Shows the begin and end dates as month/day, e.g. 03/05-03/12.
                time2.setText(UiHelper.formatDate(actionTO.getBeginTime(), "MM/dd") + "-" + UiHelper.formatDate(actionTO.getEndTime(), "MM/dd"));
                break;
            default:
                break;
        }

        return view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.entirety:
                // Only a tap on a row with the entirety id acts, and the tag stored in getView
                // under that same id is the bound item.
                ActionTO actionTO = (ActionTO) v.getTag(v.getId());
                if (!TextUtils.isEmpty(actionTO.getForwardUrl())) {
                    UiHelper.openWebUrl(context, "", actionTO.getForwardUrl());
                }
                break;
        }
    }

    /**
     * Holds the item of one row for its reserve button; a new instance is built on each bind of a
     * status 0 row.
     */
    public class ActionReserveClickListener implements View.OnClickListener {
        public ActionTO action;

        public ActionReserveClickListener(ActionTO action) {
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.reserve_btn:
                    // Only an unreserved item with a forward URL opens a page; a reserved item, or
                    // one without a URL, shows the already-reserved toast.
                    if (action.getIsReserve() == 0 && !TextUtils.isEmpty(action.getForwardUrl())) {
                        UiHelper.openWebUrl(context, "", action.getForwardUrl());
                    } else {
                        ToastHelper.getInstance(context).showToast(R.string.already_reserved, Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    }
}
