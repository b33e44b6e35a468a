package app.ui.list;

import android.content.Context;
import android.os.Handler;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.data.api.to.TopicItemTo;
import com.obmelin.ui.widget.TopicVoteView;

import app.list.PageAdapter;
import app.ui.UiUtils;

/**
 * Topic list with vote topics (odd types) and comment topics (even types); the first row is given
 * its own larger layouts.
 */
public class TopicListAdapter2 extends PageAdapter {

    public int measuredWidth;

    public TopicListAdapter2(Context context) {
        super(context);
    }

    @Override
    public int getDataItemViewType(int position) {
        // the first item uses its own layouts
        if (position == 0) {
            // Shifting the first row's type by 2 selects a separate layout; for example, type 1
            // becomes 3. Any value outside 2 to 4 falls to the default layout.
            return ((TopicItemTo) getItem(position)).getType() + 2;
        }
        return ((TopicItemTo) getItem(position)).getType();
    }

    @Override
    public int getItemLayoutRes(int viewType) {
        switch (viewType) {
            case 2:
                return 2131493208;
            case 3:
                return 2131493211;
            case 4:
                return 2131493209;
            default:
                return 2131493210;
        }
    }

    @Override
    public void bindDataItem(ItemViewHolder holder, Object item, final int position) {
        final TopicItemTo topic = (TopicItemTo) item;

        // odd types are vote topics
        if (topic.getType() % 2 == 1) {
            TextView briefComment = (TextView) holder.findView(2131298440);
            if (briefComment != null) {
                if (TextUtils.isEmpty(topic.getBriefComment())) {
                    briefComment.setVisibility(View.GONE);
                } else {
                    briefComment.setText(topic.getBriefComment());
                    briefComment.setVisibility(View.VISIBLE);
                }
            }
            ImageView topicRewardIcon = (ImageView) holder.findView(2131298428);
            // The reward icon shows until the end time passes; this is compared in epoch
            // milliseconds.
            long endTimeOfReward = topic.getEndTimeOfReward() ;

            if (endTimeOfReward < System.currentTimeMillis()) {
                topicRewardIcon.setVisibility(View.GONE);
            } else {
                topicRewardIcon.setVisibility(View.VISIBLE);
            }

            TextView title = (TextView) holder.findView(2131298437);
            TextView participants = (TextView) holder.findView(2131298436);
            setTitleText(topic.getTitle(), title, position);
            participants.setText(participants.getContext().getResources().getString(2131822839, topic.getParticipants()));

            TextView yes = (TextView) holder.findView(2131298439);
            TextView no = (TextView) holder.findView(2131298438);

            yes.setBackground(yes.getContext().getResources().getDrawable(2131231545));
            no.setBackground(no.getContext().getResources().getDrawable(2131231547));

            LinearLayout real = (LinearLayout) holder.findView(2131298434);
            LinearLayout fake = (LinearLayout) holder.findView(2131298433);

            TextView participate_yes = (TextView) holder.findView(2131298455);
            participate_yes.setText(topic.getProsView());
            UiUtils.applyCompoundDrawables(participate_yes, 0, -1, 0);

            TextView participate_no = (TextView) holder.findView(2131298456);
            participate_no.setText(topic.getConsView());
            UiUtils.applyCompoundDrawables(participate_no, 0, -1, 0);

            TopicVoteView vote = (TopicVoteView) holder.findView(2131298435);
            yes.setText(topic.getProsView());
            no.setText(topic.getConsView());

            int isParticipate = topic.getIsParticipate();
            // 1 means the user voted pro and any other value above 0 means con; real results
            // replace the fake buttons only after a vote.
            if (isParticipate > 0) {
                fake.setVisibility(View.GONE);
                real.setVisibility(View.VISIBLE);
                TextView thePlan = participate_no;
                if (isParticipate == 1) {
                    thePlan = participate_yes;
                }
                thePlan.setText(participate_yes.getContext().getString(2131822841, isParticipate == 1 ? topic.getProsView() : topic.getConsView()));

                vote.setVotes(topic.getProsCount(), topic.getConsCount());

                UiUtils.applyCompoundDrawables(thePlan, 2, isParticipate == 1 ? 2131231546 : 2131231548, 0);
            } else {
                fake.setVisibility(View.VISIBLE);
                real.setVisibility(View.GONE);

                // Tap listeners are set only before voting; a recycled row that later shows
                // results keeps its old listeners on hidden views.
                yes.setOnClickListener(new TopicClickListener3(topic));
                no.setOnClickListener(new TopicClickListener(topic));
            }

            // The row container may be absent from some layouts, so it is checked for null.
            View itemViewLayout = holder.itemView.findViewById(2131297422);
            if (itemViewLayout != null) {
                itemViewLayout.setOnClickListener(new TopicClickListener5(topic));
            }
        } else {

            TextView briefComment = (TextView) holder.findView(2131298440);
            if (briefComment != null) {
                if (TextUtils.isEmpty(topic.getBriefComment())) {
                    briefComment.setVisibility(View.GONE);
                } else {
                    briefComment.setText(topic.getBriefComment());
                    briefComment.setVisibility(View.VISIBLE);
                }
            }
            ImageView topicRewardIcon = (ImageView) holder.findView(2131298428);
            long endTimeOfReward = topic.getEndTimeOfReward() ;

            if (endTimeOfReward < System.currentTimeMillis()) {
                topicRewardIcon.setVisibility(View.GONE);
            } else {
                topicRewardIcon.setVisibility(View.VISIBLE);
            }

            TextView title = (TextView) holder.findView(2131298427);
            TextView participants = (TextView) holder.findView(2131298425);
            setTitleText(topic.getTitle(), title, position);
            participants.setText(participants.getContext().getResources().getString(2131822839, topic.getParticipants()));

            TextView state = (TextView) holder.findView(2131298426);
            // The label reflects whether the user has already commented (1) or not.
            state.setText(state.getContext().getString(topic.getIsPostedComment() == 1 ? 2131821852 : 2131821851));

            View itemViewLayout = holder.itemView.findViewById(2131297422);
            if (itemViewLayout != null) {
                itemViewLayout.setOnClickListener(new TopicClickListener4(topic));
            }
        }
    }

    /**
     * Only the first row wraps the title in '#' and fits it to one line; other rows show it as is.
     */
    public final void setTitleText(String title, TextView titleView, int position) {
        SpannableString spanTitle;
        if (position != 0) {
            spanTitle = new SpannableString(title);
            titleView.setText(spanTitle);
            return;
        }
        measuredWidth = titleView.getMeasuredWidth();
        // Width is 0 before the first layout pass, so the call is reposted to the main loop until
        // the view is measured.
        if (measuredWidth == 0) {
            // not measured yet, retry after layout
            Handler mHandler = new Handler();
            mHandler.post(() -> setTitleText(title, titleView, position));
            return;
        }
        String hashTagTitle = String.format("#%s#", title);
        // Lays the text out at the view's width with its paint to find where the first line ends.
        StaticLayout staticLayout = new StaticLayout(hashTagTitle, titleView.getPaint(), measuredWidth, Layout.Alignment.ALIGN_NORMAL, 0, 0, false);
        int lineCount = staticLayout.getLineCount();
        if (lineCount > 1) {
            // keep the first line only and close it with '#'
            int end = staticLayout.getLineEnd(0);
            // The last character of line one is dropped to make room for the closing '#'; for
            // example, "#abcdefgh#" breaking after "#abcde" becomes "#abcd#".
            String title3 = hashTagTitle.substring(0, end - 1);
            hashTagTitle = String.format("%s#", title3);
        }
        spanTitle = new SpannableString(hashTagTitle);
        titleView.setText(spanTitle);
    }
}
