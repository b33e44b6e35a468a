/*
 * Shows an upcoming-game notice row with icon, name, company, publish time, corner text and like
 * count, plus an optional activity strip. setActivity decides whether that strip and its divider
 * appear and what a tap on the strip opens. A tap opens the activity URL through Navigator, or the
 * activity list through UiHelper when the URL is empty. All views are looked up once in initViews,
 * which both constructors call.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.data.api.to.ActivityTo;
import com.obmelin.ui.widget.CornerMarkImageView;
import com.obmelin.ui.widget.DGFrameLayout;
import com.obmelin.util.Navigator;
import app.geetest.UiHelper;

public class NewGameNoticeItem extends DGFrameLayout {

    private CornerMarkImageView icon;

    private TextView nameView;

    private TextView companyView;

    private TextView publishTimeView;

    private TextView cornerTextView;

    private View dividerView;

    private View liBaoLayout;

    private TextView liBaoText;

    private TextView collectCountView;

    public NewGameNoticeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NewGameNoticeItem(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // The two-argument inflate with a non-null root attaches the layout to this view, so the
        // lookups below search its new children.
        LayoutInflater.from(getContext()).inflate(R.layout.game_notice_item, this);

        icon = (CornerMarkImageView) findViewById(R.id.new_game_icon);
        nameView = (TextView) findViewById(R.id.new_game_name);
        companyView = (TextView) findViewById(R.id.company);
        publishTimeView = (TextView) findViewById(R.id.publish_time);
        cornerTextView = (TextView) findViewById(R.id.corner_text);
        collectCountView = (TextView) findViewById(R.id.tv_collect_count);

        dividerView = findViewById(R.id.v_divider);
        liBaoLayout = findViewById(R.id.layout_li_bao);
        liBaoText = (TextView) findViewById(R.id.tv_li_bao);
    }

    public final CornerMarkImageView getIcon() {
        return icon;
    }

    public final void setName(String name) {
        nameView.setText(name);
    }

    public final void setCompany(String company) {
        companyView.setText(company);
    }

    public final void setPublishTime(String publishTime) {
        publishTimeView.setText(publishTime);
    }

    public final void setCornerText(String text) {
        cornerTextView.setText(text);
    }

    /**
     * A null activity, or one with an empty name, hides the divider and strip and removes the
     * click listener, so a reused row does not keep an earlier activity's handler. Otherwise both
     * views show, the name is set, and a new listener captures this activity.
     */
    public final void setActivity(final ActivityTo activity) {
        if (activity != null && !TextUtils.isEmpty(activity.getActivityName())) {
            dividerView.setVisibility(View.VISIBLE);
            liBaoLayout.setVisibility(View.VISIBLE);
            liBaoText.setText(activity.getActivityName());
            liBaoLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 如果活动有地址，用指定的url导航，否则打开默认页面
                    if (!TextUtils.isEmpty(activity.getUrl())) {
                        // Navigator gets an empty string as its second argument together with the
                        // activity's URL.
                        Navigator.openWebPage(getContext(), "", activity.getUrl());
                    } else {
                        UiHelper.openActivityList(getContext());
                    }
                }
            });
        } else {
            dividerView.setVisibility(View.GONE);
            liBaoLayout.setVisibility(View.GONE);
            liBaoLayout.setOnClickListener(null);
        }
    }


    /**
     * Fills the people_like_count format string with the int; for example, 12 yields that string
     * with 12 in place of its placeholder.
     */
    public final void setLikeCount(int collectCount) {
        collectCountView.setText(getContext().getString(R.string.people_like_count,collectCount) );
    }

}
