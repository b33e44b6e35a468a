/*
 * A gift detail section. initView inflates the layout and caches its header, four
 * GiftDetailCenterItem blocks, the bottom and link containers and the obtain controls for callers
 * to fill. formatTimeSlices turns a list of time slices into an HTML fragment of start and end
 * times. addLinkItem appends a tappable row to the link container that opens its URL in
 * WebNewActivity.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import com.obmelin.R;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.account.AccountManager;
import app.geetest.UiHelper;

import com.obmelin.data.api.to.gift.GiftTO;
import com.obmelin.ui.WebNewActivity;

import java.util.Date;
import java.util.List;

public class GiftDetailCenterLayout extends LinearLayout{

    public Context context;
    public LayoutInflater inflater;

    public LinearLayout headerLayout;
    public TextView titleView;
    public GiftDetailCenterItem firstItem;
    public GiftDetailCenterItem secondItem;
    public GiftDetailCenterItem thirdItem;
    public GiftDetailCenterItem fourthItem;

    public ViewGroup bottomContainer;
    public ViewGroup linkContainer;
    public View obtainButton;
    public TextView obtainLabel;

    public GiftDetailCenterLayout(Context context) {
        super(context);
        initView(context);
    }

    public GiftDetailCenterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Each slice adds "<br/>" and then the formatted resource text, so the result starts with a
     * line break once rendered as HTML, and full date-time strings are cut to HH:mm. For example,
     * one slice from 09:30:00 to 18:00:00 gives "<br/>" followed by the text built from "09:30"
     * and "18:00". A null or empty list gives an empty string.
     */
    public final String formatTimeSlices(List<GiftTO.TimeSliceTO> timeslices) {
        if (timeslices == null || timeslices.size() == 0) {
            return "";
        }
        StringBuilder time = new StringBuilder();
        for (int i = 0, j = timeslices.size(); i < j; i++) {
            GiftTO.TimeSliceTO timeSliceTO = timeslices.get(i);
            time.append("<br/>");
            Date start = UiHelper.parseDate(timeSliceTO.getStartTime(), "yyyy-MM-dd HH:mm:ss");
            Date end = UiHelper.parseDate(timeSliceTO.getEndTime(), "yyyy-MM-dd HH:mm:ss");
            String startFormat = UiHelper.formatDate(start.getTime(), "HH:mm");
            String endFormat = UiHelper.formatDate(end.getTime(), "HH:mm");
            time.append(context.getString(R.string.gift_detail_center_layout_time_append, startFormat, endFormat));
        }
        return time.toString();
    }

    /**
     * Does nothing for a null or empty URL. A standard link gets the first icon; a non-standard
     * one gets the second icon and, when the user is logged in, an extra force_update parameter.
     */
    public final void addLinkItem(String title, final String url, boolean standard) {
        if (TextUtils.isEmpty(url)) return;
        View view = inflater.inflate(R.layout.gift_detail_center_layout_2, linkContainer, false);
        TextView titleView = (TextView)view.findViewById(R.id.gift_detail_center_layout_title_view_2);
        int imageId = R.drawable.gift_detail_center_layout_image_id;
        if(!standard){
            imageId = R.drawable.gift_detail_center_layout_image_id_2;
        }
        Drawable leftDrawable = context.getResources().getDrawable(imageId);
        // setCompoundDrawables uses the drawable's bounds as they are, so they are set to its
        // intrinsic size first; with empty bounds the icon would not show.
        leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
        titleView.setCompoundDrawables(leftDrawable, null, null, null);
        titleView.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.index_comment_margin));
        // The title is wrapped as a SpannableString with no spans added.
        SpannableString msp = new SpannableString(title);
        // The URL is parsed, so it is kept as given with any query it has, and auth parameters are
        // appended only when the user is logged in. The builder is captured, so the parameters
        // reflect the login state at the time the row was added, not at the time of the click.
        final Uri.Builder builder = Uri.parse(url).buildUpon();
        if (AccountManager.loggedIn) {
            builder.appendQueryParameter("oa_at", AccountManager.getUserToken());
            builder.appendQueryParameter("oa_appid", "1702");
            builder.appendQueryParameter("djca", "2");
            if(!standard){
                builder.appendQueryParameter("force_update", "1");
            }
        }
        titleView.setText(msp);
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebNewActivity.class);
                // The page is opened with the URL built when the row was added, a flag to clear
                // cookies, and a fixed title string.
                intent.putExtra("_url", builder.toString());
                intent.putExtra("clean_cookie",true);
                intent.putExtra("_title", context.getString(R.string.gift_detail_center_layout_intent_put_extra));
                context.startActivity(intent);
            }
        });
        // Rows are appended, so they appear in the order addLinkItem is called. The row was
        // inflated without attaching, so this is the one place it is added.
        linkContainer.addView(view);
    }

    public final void initView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.gift_detail_center_layout, this, true);
        headerLayout = (LinearLayout)findViewById(R.id.gift_detail_center_layout_header_layout);
        titleView = (TextView)findViewById(R.id.gift_detail_center_layout_title_view);
        firstItem = (GiftDetailCenterItem)findViewById(R.id.gift_detail_center_layout_first_item);
        secondItem = (GiftDetailCenterItem)findViewById(R.id.gift_detail_center_layout_second_item);
        thirdItem = (GiftDetailCenterItem)findViewById(R.id.gift_detail_center_layout_third_item);
        fourthItem = (GiftDetailCenterItem)findViewById(R.id.gift_detail_center_layout_fourth_item);
        bottomContainer = (ViewGroup) findViewById(R.id.gift_detail_center_layout_bottom_container);
        linkContainer = (ViewGroup) findViewById(R.id.gift_detail_center_layout_link_container);
        obtainButton = findViewById(R.id.gift_detail_obtain_button);
        obtainLabel = (TextView) findViewById(R.id.gift_detail_obtain_label);
    }

}
