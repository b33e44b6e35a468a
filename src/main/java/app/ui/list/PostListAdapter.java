/*
 * Binds forum post rows into a single layout. Each row gets the author avatar and name, a relative
 * time, the title, text with emoji, a top or essence tag, a seal reward label, screenshots parsed
 * from the HTML content, a reply count and a praise count. Essence tag names come from
 * essenceTags, which the caller fills; while it is null, essence posts show no tag. Praise taps go
 * to PostFavoriteClickListener, and bindPostScore is public so the count and icon can be redrawn
 * after a praise.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.data.api.to.ForumTagTO;
import com.obmelin.data.api.to.ResourcePostTO;
import com.obmelin.data.api.to.ScreenshotTO;
import com.obmelin.ui.widget.ImageHorizontalLayout;
import com.obmelin.R;

import java.util.ArrayList;
import java.util.List;

import app.comment.EmojiManager;
import app.geetest.UiHelper;
import app.list.PageAdapter;
import app.ui.UiUtils;
import app.ui.AppUtils;

public class PostListAdapter extends PageAdapter {

    /**
     * Pairs essence ids with display names; it may be null, and then every essence tag is hidden.
     */
    public List<ForumTagTO> essenceTags;

    public PostListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutRes(int viewType) {
        return R.layout.post_list_adapter;
    }

    @Override
    public void bindDataItem(ItemViewHolder vh, Object item, int position) {
        bindPost(vh, (ResourcePostTO) item);
    }

    public void bindPost(ItemViewHolder vh, ResourcePostTO data) {
        final ResourcePostTO post = data;
        // Long.valueOf throws NumberFormatException for a null or non-numeric mid, so every bound
        // post needs a numeric mid.
        long mid = Long.valueOf(post.getMid());

        ImageView avatar = (ImageView) vh.findView(R.id.avatar_view);
        // An empty URL shows the placeholder directly instead of starting an image load.
        if (TextUtils.isEmpty(post.getAvatarUrl())) {
            avatar.setImageResource(R.drawable.avatar_placeholder);
        } else {
            UiHelper.loadAvatar(context, avatar, post.getAvatarUrl(), R.drawable.avatar_placeholder);
        }

        UiUtils.setIcon((ImageView) vh.findView(R.id.post_list_adapter_id), post.getIdentType(), post.getIsVip());

        TextView nickname = (TextView) vh.findView(R.id.comment_personal_adapter_id);
        // Posts with no name, or with a mid of 0 or less, are shown as anonymous. Both click
        // listeners are cleared because row views can be reused and would otherwise keep an
        // earlier post's listeners.
        if (TextUtils.isEmpty(post.getName()) || mid <= 0) {
            nickname.setText(R.string.comment_anonymous_user);
            nickname.setOnClickListener(null);
            avatar.setOnClickListener(null);
        } else {
            nickname.setText(post.getName());
            nickname.setTag(post);
            nickname.setOnClickListener(new ResourcePostClickListener(this, post));
            avatar.setOnClickListener(new ResourcePostTapListener(this, post));
        }
        TextView dateTime = (TextView) vh.findView(R.id.time);
        // pubTime must match "yyyy-MM-dd HH:mm:ss"; the relative text is built from its epoch
        // milliseconds.
        String dateTimeString = UiHelper.formatRelativeTime(UiHelper.parseDate(post.getPubTime(), "yyyy-MM-dd HH:mm:ss").getTime());
        dateTime.setText(dateTimeString);

        TextView title = (TextView) vh.findView(R.id.title);
        title.setText(post.getTitle());

        TextView content = (TextView) vh.findView(com.obmelin.R.id.content);
        String postText = AppUtils.htmlToPlainText(post.getContent());
        content.setText(EmojiManager.getInstance(context).buildSpannable(postText));

        TextView tag = (TextView) vh.findView(R.id.tag_2);
        // Sticky takes priority over essence, so a post that is both shows only the top tag.
        if (post.isStick()) {
            tag.setVisibility(View.VISIBLE);
            tag.setText(R.string.post_tag_top);
            tag.setBackgroundResource(R.drawable.post_tag_top_bg);
        } else if (post.getEssence() > 0) {
            // Linear search for the first tag whose essenceId matches. For example, essence 3 with
            // tags having ids 1 and 3 picks the second tag's name; with no match the tag is
            // hidden.
            int esssence = post.getEssence();
            String tagName = null;
            if (this.essenceTags != null) {
                for (ForumTagTO tagTO : essenceTags) {
                    if (tagTO.getEssenceId() == esssence) {
                        tagName = tagTO.getEssenceName();
                        break;
                    }
                }
            }
            if (tagName != null) {
                tag.setVisibility(View.VISIBLE);
                tag.setText(tagName);
                tag.setBackgroundResource(R.drawable.post_tag_essence_bg);
            } else {
                tag.setVisibility(View.GONE);
            }
        } else {
            tag.setVisibility(View.GONE);
        }

        TextView sealReward = (TextView) vh.findView(R.id.seal_reward);
        // The label is shown only when the seal, its color and the reward text are all present.
        // The color string goes to Color.parseColor, which throws IllegalArgumentException for a
        // value it cannot parse.
        if (post.getSeal() == null || TextUtils.isEmpty(post.getSeal().getColor()) || TextUtils.isEmpty(post.getSealReward())) {
            sealReward.setVisibility(View.GONE);
        } else {
            sealReward.setVisibility(View.VISIBLE);
            sealReward.setText(post.getSealReward());
            sealReward.setTextColor(Color.parseColor(post.getSeal().getColor()));
        }

        // Screenshots are parsed from the same HTML content as the text. A single image uses
        // setScreenshot and several use setScreenshots.
        ArrayList<ScreenshotTO> screenshots = AppUtils.parseScreenshots(post.getContent());
        ImageHorizontalLayout imagesLayout = (ImageHorizontalLayout) vh.findView(R.id.images_layout);
        if (screenshots == null || screenshots.isEmpty()) {
            imagesLayout.setVisibility(View.GONE);
        } else {
            imagesLayout.setVisibility(View.VISIBLE);
            if (screenshots.size() == 1) {
                imagesLayout.setScreenshot(screenshots.get(0));
            } else {
                imagesLayout.setScreenshots(screenshots);
            }
        }

        TextView repliesView = (TextView) vh.findView(R.id.replies_view);
        // A count of zero or less shows a fixed placeholder string instead of a number.
        if (post.getCommentCnt() > 0) {
            repliesView.setText(String.valueOf(post.getCommentCnt()));
        } else {
            repliesView.setText(context.getResources().getString(R.string.post_replies_count));
        }

        TextView btnAwesome = (TextView) vh.findView(R.id.btn_awesome);
        bindPostScore(btnAwesome, post);
        btnAwesome.setOnClickListener(new PostFavoriteClickListener(this, btnAwesome, post));
    }

    public final void bindPostScore(TextView btnAwesome, ResourcePostTO post) {
        // Takes the larger of the locally stored praise count and the server's goodRat. For
        // example, local 6 and server 5 shows 6; if both are 0, the "none" text is shown.
        int score = Math.max(UiHelper.getPraiseCount(context, post.getPostId()), post.getGoodRat());
        if (score > 0) {
            btnAwesome.setText(String.valueOf(score));
        } else {
            btnAwesome.setText(context.getResources().getString(R.string.like_none));
        }
        // The praised state uses the selected color and the done icon, then returns early so the
        // normal style below is not applied.
        if (UiHelper.isPraised(post.getPostId())) {
            btnAwesome.setTextColor(context.getResources().getColor(R.color.tag_selected_text));
            btnAwesome.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_post_praise_done, 0, 0, 0);
            return;
        }
        btnAwesome.setTextColor(context.getResources().getColor(R.color.post_praise_normal_text));
        btnAwesome.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_post_praise_normal, 0, 0, 0);
    }

    /**
     * Long.parseLong needs a numeric mid, as bindPost also requires, before the user center opens
     * with the mid, avatar and name.
     */
    public final void openAuthorProfile(ResourcePostTO post) {
        String mid = post.getMid();
        String avatarUrl = post.getAvatarUrl();
        String nickname = post.getName();
        UiHelper.openUserCenter(context, Long.parseLong(mid), avatarUrl, nickname);
    }
}
