/*
 * Binds topic rows of two kinds. Odd types are vote topics with pro and con choices and a vote
 * bar; other types are discussion topics that show whether the user has posted. The view type is
 * the topic type, raised by 2 at position 0, and it selects one of four layouts. Both kinds hide
 * the reward icon once its end time has passed and set the title through setTitleText. At position
 * 0, setTitleText wraps the title in '#' and trims it to one measured line. Taps go to topic click
 * listeners created for each row.
 */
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

import com.obmelin.R;
import com.obmelin.data.api.to.TopicItemTo;
import com.obmelin.ui.widget.TopicVoteView;

import app.list.PageAdapter;
import app.ui.UiUtils;

public class TopicListAdapter2 extends PageAdapter {

    /**
     * Holds the first row's title width, read again on each setTitleText call at position 0; 0
     * means the view has not been laid out yet.
     */
    public int measuredWidth;

    public TopicListAdapter2(Context context) {
        super(context);
    }

    @Override
    public int getDataItemViewType(int position) {
        // the first item uses its own layouts
        if (position == 0) {
            // For example, type 1 at position 0 gives view type 3, while type 1 at any other
            // position stays 1 and falls to the default layout.
            return ((TopicItemTo) getItem(position)).getType() + 2;
        }
        return ((TopicItemTo) getItem(position)).getType();
    }

    @Override
    public int getItemLayoutRes(int viewType) {
        // Only view types 2, 3 and 4 have their own layouts; every other value, including 0 and 1,
        // uses topic_list_adapter2_2.
        switch (viewType) {
            case 2:
                return R.layout.topic_item_adapter;
            case 3:
                return R.layout.topic_list_adapter2_3;
            case 4:
                return R.layout.topic_list_adapter2;
            default:
                return R.layout.topic_list_adapter2_2;
        }
    }

    @Override
    public void bindDataItem(ItemViewHolder holder, Object item, final int position) {
        final TopicItemTo topic = (TopicItemTo) item;

        // odd types are vote topics
        if (topic.getType() % 2 == 1) {
            TextView briefComment = (TextView) holder.findView(R.id.brief_comment);
            // Not every layout has a brief comment view, so a missing one is skipped.
            if (briefComment != null) {
                if (TextUtils.isEmpty(topic.getBriefComment())) {
                    briefComment.setVisibility(View.GONE);
                } else {
                    briefComment.setText(topic.getBriefComment());
                    briefComment.setVisibility(View.VISIBLE);
                }
            }
            ImageView topicRewardIcon = (ImageView) holder.findView(R.id.topic_reward_icon);
            long endTimeOfReward = topic.getEndTimeOfReward() ;

            // The end time is compared with the current epoch milliseconds. A past end time hides
            // the icon, and an equal or later one shows it.
            if (endTimeOfReward < System.currentTimeMillis()) {
                topicRewardIcon.setVisibility(View.GONE);
            } else {
                topicRewardIcon.setVisibility(View.VISIBLE);
            }

            TextView title = (TextView) holder.findView(R.id.topic_list_adapter2_id);
            TextView participants = (TextView) holder.findView(R.id.participants);
            setTitleText(topic.getTitle(), title, position);
            participants.setText(participants.getContext().getResources().getString(R.string.topic_participants, topic.getParticipants()));

            TextView yes = (TextView) holder.findView(R.id.yes);
            TextView no = (TextView) holder.findView(R.id.no);

            yes.setBackground(yes.getContext().getResources().getDrawable(R.drawable.topic_vote_yes_bg));
            no.setBackground(no.getContext().getResources().getDrawable(R.drawable.topic_vote_no_bg));

            LinearLayout real = (LinearLayout) holder.findView(R.id.real);
            LinearLayout fake = (LinearLayout) holder.findView(R.id.fake);

            TextView participate_yes = (TextView) holder.findView(R.id.participate_yes);
            participate_yes.setText(topic.getProsView());
            UiUtils.applyCompoundDrawables(participate_yes, 0, -1, 0);

            TextView participate_no = (TextView) holder.findView(R.id.participate_no);
            participate_no.setText(topic.getConsView());
            UiUtils.applyCompoundDrawables(participate_no, 0, -1, 0);

            TopicVoteView vote = (TopicVoteView) holder.findView(R.id.vote);
            yes.setText(topic.getProsView());
            no.setText(topic.getConsView());

            int isParticipate = topic.getIsParticipate();
            // A positive isParticipate means the user has voted, so the result block replaces the
            // vote buttons. A value of 1 marks the pro side and any other positive value marks the
            // con side.
            if (isParticipate > 0) {
                fake.setVisibility(View.GONE);
                real.setVisibility(View.VISIBLE);
                TextView thePlan = participate_no;
                if (isParticipate == 1) {
                    thePlan = participate_yes;
                }
                // For example, isParticipate 2 writes the "my choice" text with the con wording
                // into participate_no and gives it the "no" icon.
                thePlan.setText(participate_yes.getContext().getString(R.string.topic_my_choice, isParticipate == 1 ? topic.getProsView() : topic.getConsView()));

                vote.setVotes(topic.getProsCount(), topic.getConsCount());

                UiUtils.applyCompoundDrawables(thePlan, 2, isParticipate == 1 ? R.drawable.ic_topic_vote_yes : R.drawable.ic_topic_vote_no, 0);
            } else {
                // Not voted yet: the buttons are shown, "yes" opens topic detail through
                // TopicClickListener3 and "no" uses TopicClickListener.
                fake.setVisibility(View.VISIBLE);
                real.setVisibility(View.GONE);

                yes.setOnClickListener(new TopicClickListener3(topic));
                no.setOnClickListener(new TopicClickListener(topic));
            }

            // item_view_layout exists only in some layouts, so the whole-row tap is attached only
            // when it is found.
            View itemViewLayout = holder.itemView.findViewById(R.id.item_view_layout);
            if (itemViewLayout != null) {
                itemViewLayout.setOnClickListener(new TopicClickListener5(topic));
            }
        } else {

            TextView briefComment = (TextView) holder.findView(R.id.brief_comment);
            if (briefComment != null) {
                if (TextUtils.isEmpty(topic.getBriefComment())) {
                    briefComment.setVisibility(View.GONE);
                } else {
                    briefComment.setText(topic.getBriefComment());
                    briefComment.setVisibility(View.VISIBLE);
                }
            }
            ImageView topicRewardIcon = (ImageView) holder.findView(R.id.topic_reward_icon);
            long endTimeOfReward = topic.getEndTimeOfReward() ;

            if (endTimeOfReward < System.currentTimeMillis()) {
                topicRewardIcon.setVisibility(View.GONE);
            } else {
                topicRewardIcon.setVisibility(View.VISIBLE);
            }

            TextView title = (TextView) holder.findView(R.id.title_view_5);
            TextView participants = (TextView) holder.findView(R.id.participants_view);
            setTitleText(topic.getTitle(), title, position);
            participants.setText(participants.getContext().getResources().getString(R.string.topic_participants, topic.getParticipants()));

            TextView state = (TextView) holder.findView(R.id.action_view);
            // isPostedComment 1 shows the joined text; any other value shows not joined.
            state.setText(state.getContext().getString(topic.getIsPostedComment() == 1 ? R.string.topic_joined : R.string.topic_not_joined));

            View itemViewLayout = holder.itemView.findViewById(R.id.item_view_layout);
            if (itemViewLayout != null) {
                itemViewLayout.setOnClickListener(new TopicClickListener4(topic));
            }
        }
    }

    public final void setTitleText(String title, TextView titleView, int position) {
        SpannableString spanTitle;
        // Rows after the first show the title as given, with no '#' and no trimming.
        if (position != 0) {
            spanTitle = new SpannableString(title);
            titleView.setText(spanTitle);
            return;
        }
        measuredWidth = titleView.getMeasuredWidth();
        if (measuredWidth == 0) {
            // not measured yet, retry after layout
            Handler mHandler = new Handler();
            mHandler.post(() -> setTitleText(title, titleView, position));
            return;
        }
        String hashTagTitle = String.format("#%s#", title);
        // The layout breaks the '#'-wrapped text at measuredWidth using the title view's own
        // paint, so its line breaks follow the view's font.
        StaticLayout staticLayout = new StaticLayout(hashTagTitle, titleView.getPaint(), measuredWidth, Layout.Alignment.ALIGN_NORMAL, 0, 0, false);
        int lineCount = staticLayout.getLineCount();
        if (lineCount > 1) {
            // keep the first line only and close it with '#'
            int end = staticLayout.getLineEnd(0);
            String title3 = hashTagTitle.substring(0, end - 1);
            hashTagTitle = String.format("%s#", title3);
        }
        spanTitle = new SpannableString(hashTagTitle);
        titleView.setText(spanTitle);
    }
}
