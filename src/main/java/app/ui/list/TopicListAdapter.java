/*
 * RecyclerView adapter for topic cards. Each topic's type, minus one, becomes the view type: 0
 * inflates a vote card, and any other value inflates a video or article card. Both kinds of card
 * are sized to the screen's short side minus 46dp and are filled through TopicViewHolder.bind.
 * Only the card at position 0 gets a 16dp left margin. The icons and label backgrounds come from
 * two parallel arrays, picked by the parity of the position.
 */
package app.ui.list;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.UiUtils;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.TopicItemTo;
import com.obmelin.ui.widget.TopicVoteView;

import java.util.List;

public class TopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<TopicItemTo> topics;
    /**
     * These arrays are parallel, so the same index pairs an icon with its label background. Valid
     * indices are 0 to 4.
     */
    public int[] imageResIds = {R.drawable.ic_topic_game, R.drawable.ic_topic_tactics,
            R.drawable.ic_topic_video, R.drawable.ic_topic_question, R.drawable.ic_topic_news};
    public int[] labelColorIds = {R.drawable.topic_label_bg_red, R.drawable.topic_label_bg_gray,
            R.drawable.topic_label_bg_blue, R.drawable.topic_label_bg_gray, R.drawable.topic_label_bg_gray};

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Worked example: with a short side of 1080px and dpToPx(46) returning 138, each card is
        // 942px wide.
        int width = DiguaApp.screenShortSide - DiguaApp.dpToPx(46F);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = width;
        if (viewType == 0) {
            // The view is inflated without a parent, so the layout params built above are set on
            // it explicitly.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_vote, null);
            view.setLayoutParams(params);
            return new VoteTopicViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_video, null);
            view.setLayoutParams(params);
            return new VideoTopicViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopicViewHolder) {
            TopicViewHolder viewHolder = (TopicViewHolder) holder;
            TopicItemTo topicItemTo = topics.get(position);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
            int margin = params.leftMargin;
            // Holders are recycled, so the margin is set in both directions. A holder bound first
            // at position 0 keeps its 16dp margin until it is rebound at another position, which
            // resets it to 0.
            if (position == 0 && margin == 0) {
                params.leftMargin = DiguaApp.dpToPx(16F);
            } else if (position != 0 && margin != 0) {
                params.leftMargin = 0;
            }
            viewHolder.bind(topicItemTo, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Topic type 1 maps to 0, the vote card. Type 2 maps to 1, and so does every other type,
        // because onCreateViewHolder builds the video card for every non-zero view type. The
        // topics list must be non-null whenever getItemCount is above zero.
        return topics.get(position).getType() - 1;
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }

    public class VoteTopicViewHolder extends TopicViewHolder {

        public VoteTopicViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(TopicItemTo topic, int position) {
            TextView title = itemView.findViewById(R.id.topic_vote_title);
            TextView participants = itemView.findViewById(R.id.topic_vote_participants);
            title.setText(topic.getTitle());
            participants.setText(participants.getContext().getResources().getString(
                    R.string.topic_vote_participants, topic.getParticipants()));

            TextView prosVoteButton = itemView.findViewById(R.id.topic_pros);
            TextView consVoteButton = itemView.findViewById(R.id.topic_cons);
            prosVoteButton.setBackground(prosVoteButton.getContext().getResources().getDrawable(
                    R.drawable.bg_topic_vote_pros));
            consVoteButton.setBackground(consVoteButton.getContext().getResources().getDrawable(
                    R.drawable.bg_topic_vote_cons));

            LinearLayout voteResultContainer = itemView.findViewById(R.id.topic_vote_result_container);
            LinearLayout voteLabelContainer = itemView.findViewById(R.id.topic_vote_label_container);

            TextView prosVoteLabel = itemView.findViewById(R.id.topic_pros_label);
            prosVoteLabel.setText(topic.getProsView());
            UiUtils.applyCompoundDrawables(prosVoteLabel, 0, -1, 0);
            TextView consVoteLabel = itemView.findViewById(R.id.topic_cons_label);
            consVoteLabel.setText(topic.getConsView());
            UiUtils.applyCompoundDrawables(consVoteLabel, 0, -1, 0);

            TopicVoteView topicVoteView = itemView.findViewById(R.id.topic_vote_result);

            prosVoteButton.setText(topic.getProsView());
            consVoteButton.setText(topic.getConsView());

            // A value of 1 means the user voted pros, and any other positive value means cons. A
            // participant sees the result bar instead of the vote buttons.
            int voteSide = topic.getIsParticipate();
            voteLabelContainer.setVisibility(voteSide > 0 ? View.GONE : View.VISIBLE);
            voteResultContainer.setVisibility(voteSide > 0 ? View.VISIBLE : View.GONE);

            if (voteSide > 0) {
                // The label for the chosen side is reused: its text becomes the topic_vote_finish
                // message and it gets the selected-state drawable.
                consVoteLabel = voteSide == 1 ? prosVoteLabel : consVoteLabel;
                consVoteLabel.setText(prosVoteLabel.getContext().getString(R.string.topic_vote_finish,
                        voteSide == 1 ? topic.getProsView() : topic.getConsView()));

                topicVoteView.setVotes(topic.getProsCount(), topic.getConsCount());

                UiUtils.applyCompoundDrawables(consVoteLabel, 2,
                        voteSide == 1 ? R.drawable.bg_topic_vote_pros_selected : R.drawable.bg_topic_vote_cons_selected, 0);
            } else {
                // Click listeners are set only on cards for topics the user has not voted on. Pros
                // gets TopicAltClickListener and cons gets TopicClickListener.
                prosVoteButton.setOnClickListener(new TopicAltClickListener(topic));
                consVoteButton.setOnClickListener(new TopicClickListener(topic));
            }

            // Even positions give index 0 and odd positions give index 2. Vote cards therefore
            // alternate between the first and third icon, and between the red and blue labels.
            int index = position % 2 * 2;

            ImageView icon = itemView.findViewById(R.id.topic_vote_icon);
            Drawable topicIcon = icon.getContext().getResources().getDrawable(imageResIds[index]);
            topicIcon.setBounds(0, 0, icon.getMeasuredWidth(), icon.getMeasuredHeight());
            icon.setImageDrawable(topicIcon);

            TextView labelView = itemView.findViewById(R.id.topic_vote_label);
            UiUtils.applyCompoundDrawables(labelView, 5, labelColorIds[index], 0);

            itemView.setOnClickListener(new TopicClickListener4(topic));
        }
    }

    public class VideoTopicViewHolder extends TopicViewHolder {

        public VideoTopicViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(TopicItemTo topic, int position) {
            TextView title = itemView.findViewById(R.id.topic_article_title);
            TextView participants = itemView.findViewById(R.id.topic_article_participants);
            title.setText(topic.getTitle());
            participants.setText(participants.getContext().getResources().getString(
                    R.string.topic_vote_participants, topic.getParticipants()));

            TextView commentButton = itemView.findViewById(R.id.topic_article_comment);
            commentButton.setText(commentButton.getContext().getString(
                    topic.getIsPostedComment() == 1 ? R.string.topic_comment_unlike : R.string.topic_comment_like));

            // Even positions give index 1. Odd positions give 3, which becomes 4 half the time at
            // random, so rebinding an odd card can change its icon. Both 3 and 4 use the gray
            // label.
            int index = 1 + 2 * (position % 2);
            index = index == 3 ? index + (Math.random() > .5 ? 1 : 0) : index;

            ImageView icon = itemView.findViewById(R.id.topic_article_icon);
            Drawable topicIcon = icon.getContext().getResources().getDrawable(imageResIds[index]);
            topicIcon.setBounds(0, 0, icon.getMeasuredWidth(), icon.getMeasuredHeight());
            icon.setImageDrawable(topicIcon);

            TextView labelView = itemView.findViewById(R.id.topic_article_label);
            UiUtils.applyCompoundDrawables(labelView, 5, labelColorIds[index], 0);

            itemView.setOnClickListener(new TopicDetailClickListener(topic));
        }
    }

    /**
     * Common holder type, so that onBindViewHolder can bind either kind of card through one call.
     */
    public abstract class TopicViewHolder extends RecyclerView.ViewHolder {

        public TopicViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(TopicItemTo topic, int position);
    }
}
