/*
 * Builds, entirely in code, one comment row for a list: an avatar column on the left and, to its
 * right, a vertical stack. The stack holds the name and time, a count and level image, a label, a
 * container of reply rows, a see-more button, and the comment text with a like button. Callers
 * fill the row through the setters, and reset() clears the like count, page, timestamp, reply rows
 * and hint before reuse. Like requests go through the static requestLike, which uses one
 * class-wide pending flag, so a second request is refused while one is pending, across all rows.
 * Reply avatars load through the app's image loader, and each ImageView's tag holds its current
 * load task so that a newer load can cancel the older one.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.ui.widget.SubCommentView;
import com.obmelin.data.model.LoadListener;
import com.obmelin.data.model.UrlRequest;
import com.obmelin.data.to.ResourceTO;
import com.obmelin.data.to.SubCommentTO;
import com.obmelin.fragment.CommentFragment;
import com.obmelin.image.ImageLoadTask;
import com.obmelin.net.UrlBuilder;
import com.obmelin.util.DateFormatUtil;
import com.dorrevik.libcore.zip.NetworkUtil;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.DGRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public final class CommentItem extends DGRelativeLayout {

    protected ImageView avatarView;
    TextView hintView;
    protected LinearLayout avatarLayout;

    protected LinearLayout rootLayout;
    protected LinearLayout subContainer;

    protected IconTextView likeButton;
    protected TextView replyButton;

    protected TextView titleView;
    protected TextView countView;
    protected TextView labelView;
    protected TextView badgeView;
    protected TextView timeView;
    protected ImageView levelView;

    protected TextView contentView;

    protected SubDataLoader subDataLoader;

    /**
     * Page of replies to fetch; it starts at 1 and reset() sets it back to 1.
     */
    protected int page = 1;
    /**
     * Count shown on the like button, kept by updateLikeState as the larger of the count passed in
     * and the fragment's count for lastTime.
     */
    int likeCount = 0;
    /**
     * Reply resources for this row; reset() empties it so a reused row keeps no replies from an
     * earlier comment.
     */
    List<ResourceTO> subComments = new ArrayList<ResourceTO>();

    int replyCount;
    boolean selected;
    /**
     * Timestamp passed to CommentFragment.getLikeCount when the like count is updated; reset()
     * sets it to 0, so call setTimestamp before updateLikeState.
     */
    long lastTime;

    private RelativeLayout.LayoutParams hintParams;

    /**
     * Decoded once per row and used both as the offline avatar and as the placeholder handed to
     * the image loader.
     */
    private Bitmap placeholderBitmap = BitmapFactory.decodeResource(
        DiguaApp.getInstance().getResources(), R.drawable.icon);
    LoadListener subLoadListener = new SubCommentLoadListener(this);
    com.a.a.v subErrorListener = new SubCommentErrorListener(this);
    /**
     * Static, so every row shares it: while it is true, requestLike only shows a toast, and it
     * stays true until resetPending runs.
     */
    static boolean pending = false;

    public CommentItem(Context context) {
        super(context);

        rootLayout = new LinearLayout(ctx);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        rootLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                                                    LayoutParams.WRAP_CONTENT));
        // The 60dp left padding leaves room for the 55dp avatar column, which sits over the left
        // edge of this same RelativeLayout.
        rootLayout.setPadding(toPx(60), (int) (10 * density), (int) (20 * density),
                              (int) (15 * density));
        // This id lets hintParams align the hint view to the right and bottom of the root layout,
        // so both places must use the same value.
        rootLayout.setId(1307121338);

        LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // Shared by the first two rows and the content view; weight 1 lets the content text take
        // the space left of the like button.
        rootLp.weight = 1;

        // 第一栏
        LinearLayout firstLayout = new LinearLayout(ctx);
        firstLayout.setGravity(Gravity.CENTER_VERTICAL);

        // 标题
        titleView = new TextView(ctx);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setSingleLine(true);
        titleView.setTextColor(Color.BLACK);
        firstLayout.addView(titleView);
        // 时间
        LinearLayout.LayoutParams timeLp = new LinearLayout.LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        timeView = new TextView(ctx);
        timeView.setGravity(Gravity.RIGHT);
        timeView.setLayoutParams(timeLp);
        timeView.setTextColor(Color.GRAY);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        timeView.setSingleLine(true);
        firstLayout.addView(timeView);

        rootLayout.addView(firstLayout, rootLp);

        // 第二栏
        LinearLayout secondLayout = new LinearLayout(ctx);
        secondLayout.setGravity(Gravity.CENTER_VERTICAL);
        // 数目
        LinearLayout.LayoutParams countLp = new LinearLayout.LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // Weight 100 against the level image's weight of 1 makes the count text take nearly all of
        // the row's free width.
        countLp.weight = 100;
        countView = new TextView(ctx);
        countView.setSingleLine(true);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        countView.setTextColor(Color.GRAY);
        countView.setLayoutParams(countLp);
        secondLayout.addView(countView);
        // 等级
        LinearLayout.LayoutParams levelLp = new LinearLayout.LayoutParams(
            (int) (78 * density), (int) (18 * density));
        levelLp.weight = 1;
        levelView = new ImageView(ctx);
        levelView.setLayoutParams(levelLp);
        secondLayout.addView(levelView);

        rootLayout.addView(secondLayout, rootLp);

        // 第三栏
        // 标签
        LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        labelLp.setMargins(0, toPx(12), 0, 0);
        labelView = new TextView(ctx);
        labelView.setLayoutParams(labelLp);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        labelView.setTextColor(getColor2(R.color.holo_blue_light));
        labelView.setBackgroundResource(R.drawable.icon_comment_bg);
        labelView.setPadding(toPx(10), toPx(8), 0, toPx(18));

        rootLayout.addView(labelView);

        // 添加子评论容器
        subContainer = new LinearLayout(ctx);
        subContainer.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(subContainer);

        // 回复按钮
        LinearLayout.LayoutParams btParam = new LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btParam.setMargins(0, toPx(8), 0, 0);
        replyButton = new TextView(ctx);
        replyButton.setGravity(Gravity.CENTER);
        replyButton.setPadding(toPx(8), toPx(4), toPx(8), toPx(4));
        replyButton.setBackgroundResource(R.drawable.list_selector_background);
        replyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        replyButton.setTextColor(Color.GRAY);
        // Taps on the see-more button go to SeeMoreClickListener, which is bound to this row.
        replyButton.setOnClickListener(new SeeMoreClickListener(this));
        rootLayout.addView(replyButton, btParam);

        // 第四栏
        LinearLayout fouthLayout = new LinearLayout(ctx);
        fouthLayout.setPadding(0, toPx(14), 0, 0);
        fouthLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        // 第四栏—评论
        contentView = new TextView(ctx);
        contentView.setTextColor(Color.GRAY);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        contentView.setLayoutParams(rootLp);
        // 第四栏-点赞
        LinearLayout.LayoutParams likeTextLp = new LinearLayout.LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        likeTextLp.weight = 1;

        likeButton = new IconTextView(this, ctx);
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
            toPx(20), toPx(20));
        leftParams.setMargins(toPx(8), toPx(4), toPx(8), toPx(4));

        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.setMargins(0, 0, toPx(8), 0);

        likeButton.setIconLayoutParams(leftParams);
        likeButton.setTextLayoutParams(rightParams);
        likeButton.setOrientation(LinearLayout.HORIZONTAL);
        likeButton.setIcon(R.drawable.icon_thumbsup_unpressed);
        likeButton.setTextSize(12f);
        likeButton.setBackgroundResource(R.drawable.list_selector_background);
        // Taps on the like button go to LikeClickListener, which is bound to this row.
        likeButton.setOnClickListener(new LikeClickListener(this));
        fouthLayout.addView(contentView);
        fouthLayout.addView(likeButton);
        rootLayout.addView(fouthLayout);

        // The root is added before the avatar column, so the avatar column is drawn on top of the
        // root's left padding.
        addView(rootLayout);

        // 左侧栏
        RelativeLayout.LayoutParams avatarContainerParams = new RelativeLayout.LayoutParams(
            toPx(55), LayoutParams.WRAP_CONTENT);
        avatarContainerParams.setMargins(0, toPx(10), 0, 0);

        avatarLayout = new LinearLayout(ctx);
        avatarLayout.setOrientation(LinearLayout.VERTICAL);
        avatarLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        avatarLayout.setLayoutParams(avatarContainerParams);

        // 头像
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(
            toPx(45), toPx(45));
        avatarParams.gravity = Gravity.CENTER_HORIZONTAL;
        avatarView = new ImageView(ctx);
        avatarView.setBackgroundResource(R.drawable.thumb_default);
        avatarView.setLayoutParams(avatarParams);
        // 层名
        badgeView = new TextView(ctx);
        badgeView.setGravity(Gravity.CENTER);
        // setTextSize(float) takes sp, so scaling 16 by density / scaledDensity gives text 16dp
        // tall whatever the user's font scale is.
        badgeView.setTextSize(16 * density / scaledDensity);
        badgeView.setTextColor(getColor2(R.color.holo_red_highlight));
        badgeView.setVisibility(View.GONE);

        avatarLayout.addView(avatarView);
        avatarLayout.addView(badgeView);
        addView(avatarLayout);

        // 注意栏
        hintParams = new RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintParams.addRule(RelativeLayout.ALIGN_RIGHT, 1307121338);
        hintParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1307121338);
        hintParams.setMargins(0, 0, (int) (density * 20), (int) (15 * density));
        hintView = new TextView(ctx);
        hintView.setLayoutParams(hintParams);
        // Hidden until showLikeHint makes it visible; reset() hides it again.
        hintView.setVisibility(View.GONE);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        hintView.setTextColor(Color.RED);
        addView(hintView);
        // reset() must run after likeButton, subContainer and hintView exist, because it touches
        // all three.
        reset();

        setBackgroundResource(R.drawable.comment_normal);
    }

    /**
     * Clears the shared flag so that requestLike can send another request.
     */
    static void resetPending() {
        pending = false;
    }

    /**
     * Puts the row back into an empty state for reuse. Because lastTime is zeroed first, the like
     * count shown is the larger of 0 and CommentFragment.getLikeCount(0).
     */
    public final void reset() {
        likeCount = 0;
        page = 1;
        lastTime = 0l;

        updateLikeState(likeCount, false);

        subContainer.removeAllViews();
        hintView.setVisibility(GONE);
        // Guards the clear in case subComments has been set to null.
        if (subComments != null) {
            subComments.clear();
        }
    }

    // Shows the animated hint text over the bottom right of the comment
    static void showLikeHint(CommentItem item) {
        // The animation listener is bound to the item; the hint text is set and made visible with
        // the animation attached.
        Animation animation = AnimationUtils.loadAnimation(item.ctx, R.anim.comment_item_praise);
        animation.setAnimationListener(new HintAnimationListener(item));
        item.hintView.setText(R.string.comment_like_hint);
        item.hintView.setVisibility(View.VISIBLE);
        item.hintView.setAnimation(animation);
    }

    public final void setTimestamp(long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * Combines the comment id and page with the resource id and type held statically by
     * CommentFragment, so those must be set before this is called.
     */
    static String buildSubCommentsUrl(long id, int page) {
        return UrlBuilder.getSubCommentsUrl(id, page, CommentFragment.resourceId,
                                            CommentFragment.resourceType).toString();
    }

    // Only one like request may run at a time
    static void requestLike(CommentItem item, long id) {
        // A second tap while a request is pending shows a short toast and sends nothing.
        if (pending) {
            Toast.makeText(DiguaApp.getInstance(), 2131492974, Toast.LENGTH_SHORT).show();
        } else {
            // Set before the request starts; only resetPending clears it.
            pending = true;
            UrlRequest request = new UrlRequest(DiguaApp.getInstance().getDataSource(),
                                                UrlBuilder.getLikeUrl(id).toString());
            request.load();
            // Results and errors go to LikeResultListener and LikeErrorListener, both bound to
            // this row.
            request.addDataChangedListener(new LikeResultListener(item));
            request.addErrorListener(new LikeErrorListener(item));
        }
    }

    /**
     * Stores the selected state and shows the larger of likeCount and
     * CommentFragment.getLikeCount(lastTime): passing 3 when the fragment returns 5 shows 5, and
     * passing 7 shows 7. A selected like uses the pressed icon on a rounded background with white
     * text; otherwise the plain icon is shown in gray.
     */
    public final void updateLikeState(int likeCount, boolean selected) {
        this.selected = selected;
        int likeDelta = CommentFragment.getLikeCount(lastTime);
        if (likeCount > likeDelta) {
            this.likeCount = likeCount;
        } else {
            this.likeCount = likeDelta;
        }

        likeButton.setCount(this.likeCount, 0);
        if (selected) {
            likeButton.setIcon(R.drawable.icon_thumbsup_pressed);
            likeButton.setBackgroundResource(R.drawable.toolbutton_normal_round_sel);
            likeButton.setTextColor(Color.WHITE);
        } else {
            likeButton.setIcon(R.drawable.icon_thumbsup_unpressed);
            likeButton.setBackgroundResource(R.drawable.list_selector_background);
            likeButton.setTextColor(Color.GRAY);
        }
    }

    /**
     * Rebuilds the reply rows from scratch, and every element must be a SubCommentTO or the cast
     * throws. Each row gets a name, a comment and a publish date in yyyy-MM-dd HH:mm:ss form; a
     * null or empty icon URL gives the default icon instead of a network load.
     */
    public final void showSubComments(List<ResourceTO> subResourceList) {
        subContainer.removeAllViews();
        int size = subResourceList.size();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // One LayoutParams with a 6dp top margin is reused for every reply row.
        lp.setMargins(0, toPx(6), 0, 0);
        for (int i = 0; i < size; i++) {
            SubCommentTO to = (SubCommentTO) subResourceList.get(i);
            SubCommentView subCommentView = new SubCommentView(ctx);
            subCommentView.setName(to.name);
            subCommentView.setComment(to.comment);
            subCommentView.setTime(DateFormatUtil.format(to.publishDate, "yyyy-MM-dd HH:mm:ss"));
            if (to.icon != null && !to.icon.equals("")) {
                loadIcon(subCommentView.getIconView(), to.icon);
            } else {
                // default icon
                subCommentView.setDefaultIcon();
            }
            subContainer.addView(subCommentView, lp);
        }
    }

    /**
     * With no network the view gets the placeholder and nothing loads. Otherwise an earlier task
     * in the view's tag is cancelled if it still has a request, and a new load starts with the
     * placeholder. The view then shows the task's current bitmap, and the new task goes into the
     * tag so that the next call can cancel it.
     */
    public final void loadIcon(ImageView mIcon, String imgUrl) {
        if (!NetworkUtil.isConnected()) {
            mIcon.setImageBitmap(placeholderBitmap);
            return;
        }

        // The tag must hold an ImageLoadTask or nothing; any other object makes this cast throw.
        ImageLoadTask oldImageTask = (ImageLoadTask) mIcon.getTag();
        if (null != oldImageTask && null != oldImageTask.getRequest()) {
            oldImageTask.cancel();
        }

        ImageLoadTask imgLoadTask = DiguaApp.getInstance().getImageLoader().load(imgUrl, placeholderBitmap,
            new IconLoadSuccessListener(this, mIcon), new IconLoadErrorListener(this), false);

        if (mIcon instanceof DGImageView) {
            ((DGImageView) mIcon).setImageBitmap(imgLoadTask.getBitmap(), false);
        } else {
            mIcon.setImageBitmap(imgLoadTask.getBitmap());
        }
        mIcon.setTag(imgLoadTask);
    }

    /**
     * The first two replies are left out of the button text: a count of 5 shows the see-more text
     * with 3, while 2 or fewer hides the button.
     */
    public final void setReplyCount(int count) {
        replyCount = count;

        if (count > 2) {
            String text = String.format(getResources().getString(R.string.comment_see_more),
                                        count - 2);
            replyButton.setText(text);
            replyButton.setVisibility(VISIBLE);
        } else {
            replyButton.setVisibility(GONE);
        }
    }

    /**
     * Turns a color resource id into its color value through the context's resources.
     */
    @Override
    protected final int getColor2(int color) {
        return ctx.getResources().getColor(color);
    }

    /**
     * Shows the default display name from resources instead of a caller-supplied title.
     */
    public final void setTitleToDefault() {
        titleView.setText(R.string.grid_item_disaplay_name_default);
    }

    public final void setTitle(String title) {
        titleView.setText(title);
    }

    public final void setCount(String count) {
        countView.setText(count);
    }

    public final void setLabel(String label) {
        labelView.setText(label);
    }

    public final void setBadgeText(String text) {
        badgeView.setText(text);
    }

    public final void setTimeText(String text) {
        timeView.setText(text);
    }

    /**
     * A null text is shown as empty.
     */
    public final void setContent(String text) {
        text = text == null ? "" : text;
        contentView.setText(text);
    }

    public final ImageView getAvatarView() {
        return avatarView;
    }

    /**
     * Levels 1 to 4 each get their own icon; every other value, including 0, 5 and negatives, ends
     * on the default icon.
     */
    public final void setLevel(int level) {
        if (level > 5 || level < 0) {
            levelView.setBackgroundResource(R.drawable.icon_level_default);
        }

        switch (level) {
            case 1:
                levelView.setBackgroundResource(R.drawable.icon_level_one);
                break;
            case 2:
                levelView.setBackgroundResource(R.drawable.icon_level_two);
                break;
            case 3:
                levelView.setBackgroundResource(R.drawable.icon_level_three);
                break;
            case 4:
                levelView.setBackgroundResource(R.drawable.icon_level_four);
                break;
            default:
                levelView.setBackgroundResource(R.drawable.icon_level_default);
                break;
        }
    }
}
