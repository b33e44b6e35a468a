/*
 * Turns a user's activity feed into list rows of three layouts: rows whose item carries a
 * referenced video, rows whose refType is 26, and all other rows. getDataItemViewType picks the
 * row kind, getItemLayoutRes maps that kind to a layout, and bindDataItem fills the row, handing
 * refType 26 rows to bindPlainItem. Every kind shares the same header: display name, relative
 * time, a label from buildTypeLabel, and an avatar whose source depends on whether userId is the
 * logged-in account. Click listeners are built on each bind and receive this adapter together with
 * the row's data.
 */
package app.account;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.MovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.comment.CommentSpanFactory;
import app.comment.LinkMovementHelper;
import app.list.PageAdapter;
import app.geetest.UiHelper;
import app.ui.PreferenceUtil;
import app.ui.glide.CircleCropTransformation;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.AccountActionTO;
import com.obmelin.data.api.to.GameVideoTo;
import com.obmelin.ui.widget.EllipsizeTextView;
import com.obmelin.ui.widget.IJKPlayer;

public class AccountActionAdapter extends PageAdapter {

    /**
     * Id of the account whose feed is shown. When AccountManager.isCurrentUser matches it, every
     * row's avatar comes from the logged-in account's icon instead of the item's avatar.
     */
    public long userId;
    /**
     * When non-empty, this replaces every item's own username in the name view. Null or empty
     * falls back to getUsername.
     */
    public String nickName;
    /**
     * Set on comment text so that the link spans built by CommentSpanFactory respond to taps. A
     * TextView without a link-aware movement method does not dispatch clicks to clickable spans.
     */
    public MovementMethod linkMovement;

    public AccountActionAdapter(Context context, long userId) {
        super(context);
        // Obtained once per adapter and reused for every bound comment row.
        this.linkMovement  = LinkMovementHelper.getInstance();
        this.userId = userId;
    }

    @Override
    public void bindDataItem(ItemViewHolder holder, Object item, final int position) {
        // 兼容小视频
        final AccountActionTO actionVO = (AccountActionTO) item;
        // The view type decides which layout the holder was inflated from, so each branch looks up
        // only ids belonging to that layout.
        int itemViewType = getDataItemViewType(position);
        if (itemViewType == 0) {
            //头像
            ImageView iconView = (ImageView) holder.findView(R.id.user_icon);
            //名称
            TextView name = (TextView) holder.findView(R.id.nick_name);
            TextView type = (TextView) holder.findView(R.id.type);
            TextView time = (TextView) holder.findView(R.id.time);
            //动态内容区
            View vDyContent = holder.findView(R.id.vDyContent);
            EllipsizeTextView content = (EllipsizeTextView) holder.findView(R.id.content);
            TextView toggleBtn = (TextView) holder.findView(R.id.toggle);
            AppCompatImageView arrowView = (AppCompatImageView) holder.findView(R.id.img);

            //被点赞或评论的内容区
            View vContent = holder.findView(R.id.vContent);
            ImageView ivIcon = (ImageView) holder.findView(R.id.icon);
            TextView tvTitle = (TextView) holder.findView(R.id.title);
            TextView tvDesc = (TextView) holder.findView(R.id.desc);

            if (TextUtils.isEmpty(nickName)) {
                name.setText(actionVO.getUsername());
            } else {
                name.setText(nickName);
            }
            // Items less than a minute old show the just-now string. For example, a time 45 000 ms
            // before now shows it, while 90 000 ms before now goes to getRelativeTimeSpanString. A
            // time in the future also gives a negative difference and shows just-now.
            if (System.currentTimeMillis() - actionVO.getTime() < DateUtils.MINUTE_IN_MILLIS) {
                time.setText(context.getString(R.string.time_just_now));
            } else {
                time.setText(DateUtils.getRelativeTimeSpanString(actionVO.getTime()));
            }
            tvTitle.setText(actionVO.getObjectTitle());
            tvDesc.setText(actionVO.getObjectDesc());
            type.setText(buildTypeLabel(actionVO));

            //评论内容
            if (actionVO.getType() == 1) { // 评论
                vDyContent.setVisibility(View.VISIBLE);
                content.setExpandText(toggleBtn);
                content.setExpandIcon(arrowView);
                // Collapse state is reset on every bind, so a recycled row that was expanded
                // starts again at two lines.
                content.setExpand(false);
                content.setMaxLineCount(2);
                //缓存解析后的 spannable
                SpannableString spannableComment = actionVO.getSpannableComment();
                // The parsed span is stored on the item, so CommentSpanFactory runs once per item
                // and later rebinds reuse it.
                if (spannableComment == null) {
                    spannableComment = CommentSpanFactory.buildCommentSpan(context, actionVO.getComment());
                    actionVO.setSpannableComment(spannableComment);
                }
                content.setText(spannableComment);
                content.setMovementMethod(linkMovement);
            } else {
                vDyContent.setVisibility(View.GONE);
            }
            // For the logged-in user's own feed, the avatar is the account's current icon, loaded
            // with the stored KEY_UPDATE_AVATAR value (empty if never stored) and the large
            // placeholder. Other feeds use each item's avatar cropped to a circle with the small
            // placeholder.
            if (AccountManager.isCurrentUser(userId)) {
                PreferenceUtil settings = PreferenceUtil.getInstance(DiguaApp.INSTANCE);
                String tag = settings.preferences.getString("KEY_UPDATE_AVATAR", "");
                UiHelper.loadImageWithTransform(context, iconView, AccountManager.getUserIcon(), R.drawable.user_icon_placeholder_big, tag);
            } else {
                UiHelper.loadCircleImage(context, iconView, actionVO.getAvatar(), R.drawable.user_icon_placeholder, CircleCropTransformation.CircleCropHolder.instance);
            }
            UiHelper.loadImageDefault(this.context, ivIcon, actionVO.getObjectIcon());

            // A new listener is created on each bind and tied to this row's item, so a recycled
            // view acts on the item it now shows.
            vContent.setOnClickListener(new AccountActionClickListener(this, actionVO));

        } else if (itemViewType == 1) {
            final GameVideoTo video = actionVO.getRefVideo();

            if (video != null) {
                //头像
                ImageView iconView = (ImageView) holder.findView(R.id.user_icon);
                //名称
                TextView name = (TextView) holder.findView(R.id.nick_name);
                //动作类型
                TextView type = (TextView) holder.findView(R.id.type);
                //时间
                TextView time = (TextView) holder.findView(R.id.time);

                if (TextUtils.isEmpty(nickName)) {
                    name.setText(actionVO.getUsername());
                } else {
                    name.setText(nickName);
                }
                if (System.currentTimeMillis() - actionVO.getTime() < DateUtils.MINUTE_IN_MILLIS) {
                    time.setText(this.context.getString(R.string.time_just_now));
                } else {
                    time.setText(DateUtils.getRelativeTimeSpanString(actionVO.getTime()));
                }
                type.setText(buildTypeLabel(actionVO));

                if (AccountManager.isCurrentUser(userId)) {
                    PreferenceUtil settings = PreferenceUtil.getInstance(DiguaApp.INSTANCE);
                    String tag = settings.preferences.getString("KEY_UPDATE_AVATAR", "");
                    UiHelper.loadImageWithTransform(context, iconView, AccountManager.getUserIcon(), R.drawable.user_icon_placeholder_big, tag);
                } else {
                    UiHelper.loadCircleImage(context, iconView, actionVO.getAvatar(), R.drawable.user_icon_placeholder, CircleCropTransformation.CircleCropHolder.instance);
                }

                TextView tv = (TextView) holder.findView(R.id.tv_video_name);
                tv.setText(video.getTitle());
                IJKPlayer player = (IJKPlayer) holder.findView(R.id.player);
                player.setThumbImage(video.getSnapshot());
                // The 5 dp corner size is converted to pixels so it scales with screen density.
                player.setCornerSize(DiguaApp.dpToPx(5.0F));
                player.playUrl(null, video.getUrl(), AccountActionAdapter.class.getName(), position);
                player.setTotalDuration(0L);
                tv.setOnClickListener(new GameVideoClickListener(this, video));
            }
        } else {
            // 专题
            bindPlainItem(holder, actionVO);
        }
    }

    @Override
    public int getDataItemViewType(int itemPosition) {
        // A video reference takes precedence, so an item with both a video and refType 26 gets
        // type 1. Null items and all other items get 0.
        AccountActionTO action = (AccountActionTO) getItemAt(itemPosition);
        if (action != null && action.getRefVideo() != null) {
            return 1;
        } else if (action != null && action.getRefType() == 26L) {//专题
            return 2;
        }
        return 0;
    }


    /**
     * Binds type 2 rows. It fills the shared header, puts the item's own title in tv_video_name,
     * and puts its object icon in special_icon with icon_default as the fallback. The title and
     * the icon share one SpecialTopicClickListener.
     */
    public final void bindPlainItem(ItemViewHolder holder, final AccountActionTO actionVO) {
        //头像
        ImageView iconView = (ImageView) holder.findView(R.id.user_icon);
        //名称
        TextView name = (TextView) holder.findView(R.id.nick_name);
        TextView type = (TextView) holder.findView(R.id.type);
        TextView time = (TextView) holder.findView(R.id.time);
        if (TextUtils.isEmpty(nickName)) {
            name.setText(actionVO.getUsername());
        } else {
            name.setText(nickName);
        }
        if (System.currentTimeMillis() - actionVO.getTime() < DateUtils.MINUTE_IN_MILLIS) {
            time.setText(context.getString(R.string.time_just_now));
        } else {
            time.setText(DateUtils.getRelativeTimeSpanString(actionVO.getTime()));
        }
        type.setText(buildTypeLabel(actionVO));

        if (AccountManager.isCurrentUser(userId)) {
            PreferenceUtil settings = PreferenceUtil.getInstance(DiguaApp.INSTANCE);
            String tag = settings.preferences.getString("KEY_UPDATE_AVATAR", "");
            UiHelper.loadImageWithTransform(context, iconView, AccountManager.getUserIcon(), R.drawable.user_icon_placeholder_big, tag);
        } else {
            UiHelper.loadCircleImage(context, iconView, actionVO.getAvatar(), R.drawable.user_icon_placeholder, CircleCropTransformation.CircleCropHolder.instance);
        }

        TextView videoTitle = (TextView) holder.findView(R.id.tv_video_name);
        videoTitle.setText(actionVO.getTitle());
        ImageView ivIcon = (ImageView) holder.findView(R.id.special_icon);
        UiHelper.loadImageCore(context, ivIcon, actionVO.getObjectIcon(), false, R.drawable.icon_default);

        SpecialTopicClickListener stl = new SpecialTopicClickListener(this, actionVO);
        videoTitle.setOnClickListener(stl);
        ivIcon.setOnClickListener(stl);
    }

    /**
     * Returns the item's type name followed by a category label. Types 1, 2 and 4 choose the label
     * from refType: 26 picks 专题 and anything else picks 游戏. Types 5, 6 and 8 use 游戏, and 9 to 12
     * each have their own label. A referenced video overrides every case, so type 9 with a video
     * yields the type name plus 视频.
     */
    public final String buildTypeLabel(AccountActionTO actionVO) {
        String text;
        int type = actionVO.getType();
        switch (type) {
            case 1:
            case 2:
            case 4:
                // [游戏：] [专题：]
                if (actionVO.getRefType() == 26L) {
                    text = "专题:";
                } else {
                    text = "游戏:";
                }
                break;
            case 5:
            case 6:
            case 8:
                // [游戏：]
                text = "游戏:";
                break;
            case 9:
                // [活动：]
                text = "活动:";
                break;
            case 10:
                // [礼包：]
                text = "礼包:";
                break;
            case 11:
                // [视频：]
                text = "视频:";
                break;
            case 12:
                // [专题：]
                text = "专题:";
                break;
            default:
                text = null;
        }
        if (actionVO.getRefVideo() != null) {
            text = "视频:";
        }
        return actionVO.getTypeName() + text;
    }

    @Override
    public int getItemLayoutRes(int viewType) {
        // These values must stay in step with getDataItemViewType. 1 selects the video layout, 2
        // the layout bound by bindPlainItem, and anything else the layout used by the type 0
        // branch.
        if (viewType == 1) {
            return R.layout.adapter_account_action_video;
        } else if (viewType == 2) {
            return R.layout.adapter_account_action_special;
        } else {
            return R.layout.adapter_account_action_plain;
        }
    }
}
