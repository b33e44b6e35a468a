/*
 * Builds a fixed-height list row in code. The row has an icon with an optional corner tag and rank
 * badge, a title line, two secondary text lines with a star image beside them, and a right-aligned
 * action button. Sibling views get fixed ids so that RelativeLayout rules can place them relative
 * to each other, and sizes pass through the parent's scaling helpers. Both constructors run
 * initViews first, because every setter writes into the views it creates. Callers then bind each
 * row through the setters, and button taps are taken by a transparent overlay whose listener is
 * set in setButtonClickListener.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.DataConstants;
import com.obmelin.data.to.GameInfo;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.DGRelativeLayout;
import com.obmelin.util.DialogHelper;

/**
 * 最新游戏列表项.
 */
public class NewestItem extends DGRelativeLayout {

    /**
     * View references assigned once in initViews; the public setters only change their content,
     * background or visibility afterwards.
     */
    TextView nameView;
    TextView actionButton;
    ImageView ratingView;
    View typeBadge;
    DGImageView iconView;
    TextView englishNameView;
    TextView subtitleView;
    DGImageView tagIcon;
    DGImageView rankIcon;
    /**
     * Layout params kept as fields; each is built in initViews and attached to its view before
     * that view is added.
     */
    RelativeLayout.LayoutParams rankParams;
    RelativeLayout.LayoutParams tagParams;
    RelativeLayout.LayoutParams iconParams;
    RelativeLayout.LayoutParams ratingParams;
    RelativeLayout.LayoutParams buttonParams;
    RelativeLayout.LayoutParams typeBadgeParams;
    RelativeLayout.LayoutParams englishNameParams;
    RelativeLayout.LayoutParams subtitleParams;
    RelativeLayout.LayoutParams nameParams;
    private View buttonOverlay;

    /**
     * Ids that RelativeLayout rules use to reference siblings, so each must stay unique within
     * this row; note RATING_ID is given to the subtitle view, which the star image is positioned
     * against.
     */
    private static final int ICON_ID = 25005;
    private static final int NAME_ID = 25002;
    private static final int RATING_ID = 25003;
    private static final int BUTTON_ID = 25004;
    private static final int RATING_IMAGE_ID = 25006;
    private static final int ENGLISH_NAME_ID = 25008;

    /**
     * Programmatic constructor; builds the child views immediately so the setters can be called
     * right after construction.
     */
    public NewestItem(Context ctx) {
        super(ctx);
        initViews();
    }

    /**
     * XML-inflation constructor; performs the same child setup as the single-argument one.
     */
    public NewestItem(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initViews();
    }

    /**
     * Adds children in z-order: later views draw above earlier ones, which is why the click
     * overlay is added last and ends up on top of the action button.
     */
    private void initViews() {
        setBackgroundResource(R.drawable.select_card_item);
        // AbsListView params mean the row is meant to be placed inside a list or grid adapter; its
        // height is 108 design units passed through scaleVertical.
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, scaleVertical(108)));

        iconParams = new RelativeLayout.LayoutParams(scaleVertical(80), scaleVertical(80));
        iconParams.setMargins(getIntForScalX(8), 0, 0, 0);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconView = new DGImageView(context);
        iconView.setPadding(scaleVertical(4), scaleVertical(4), scaleVertical(4), scaleVertical(4));
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setId(ICON_ID);
        iconView.setLayoutParams(iconParams);
        addView(iconView);

        // The tag sits over the icon's top-left corner, inset by 3 scaled units, and stays hidden
        // until setTag picks a known type.
        tagParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        tagParams.setMargins(scaleVertical(3), scaleVertical(3), 0, 0);
        tagParams.addRule(RelativeLayout.ALIGN_TOP, ICON_ID);
        tagParams.addRule(RelativeLayout.ALIGN_LEFT, ICON_ID);
        tagIcon = new DGImageView(context);
        tagIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        tagIcon.setLayoutParams(tagParams);
        tagIcon.setVisibility(View.GONE);
        addView(tagIcon);

        // No position rules are added, so the rank badge sits at the parent's top-left corner; it
        // stays hidden until setRank receives 0, 1 or 2.
        rankParams = new RelativeLayout.LayoutParams(scaleVertical(20), scaleVertical(28));
        rankIcon = new DGImageView(context);
        rankIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        rankIcon.setLayoutParams(rankParams);
        rankIcon.setVisibility(View.GONE);
        addView(rankIcon);


        // Button size comes from dimension resources rather than from the scaling helpers used for
        // the other children.
        int width = context.getResources().getDimensionPixelSize(
                R.dimen.donwload_btn_width);
        int height = context.getResources().getDimensionPixelSize(
                R.dimen.donwload_btn_height);

        buttonParams = new RelativeLayout.LayoutParams(width, height);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        buttonParams.rightMargin = getIntForScalX(8);
        actionButton = new TextView(context);
        actionButton.setId(BUTTON_ID);
        actionButton.setClickable(true);
        actionButton.setSingleLine(true);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        actionButton.setLayoutParams(buttonParams);
        addView(actionButton);

        // The name spans the space between the icon and the action button; the 20-unit top margin
        // pushes it down into the row's upper half.
        nameParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nameParams.setMargins(getIntForScalX(4), scaleVertical(20), getIntForScalX(8), scaleVertical(6));
        nameParams.addRule(RelativeLayout.RIGHT_OF, ICON_ID);
        nameParams.addRule(RelativeLayout.LEFT_OF, BUTTON_ID);
        nameParams.addRule(RelativeLayout.ALIGN_TOP, NAME_ID);
        nameView = new TextView(context);
        nameView.setId(NAME_ID);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setTextColor(getColor(R.color.newest_game_name));
        nameView.setTextSize(21.0F * screenWidth / designWidth);
        // This later call replaces the scaled size set just above, so the name is drawn at 16sp.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        nameView.setLayoutParams(nameParams);
        addView(nameView);

        // Placed RIGHT_OF and bottom-aligned with the view holding RATING_ID, which is
        // subtitleView, so the second line reads: English name, subtitle, then stars.
        ratingParams = new RelativeLayout.LayoutParams(scaleVertical(78), scaleVertical(18));
        ratingParams.setMargins(0, 0, 0, 2);
        ratingParams.addRule(RelativeLayout.RIGHT_OF, RATING_ID);
        ratingParams.addRule(RelativeLayout.ALIGN_BOTTOM, RATING_ID);
        ratingView = new ImageView(context);
        ratingView.setScaleType(ImageView.ScaleType.FIT_XY);
        ratingView.setId(RATING_IMAGE_ID);
        ratingView.setLayoutParams(ratingParams);
        addView(ratingView);

        // Small right-aligned, vertically centred badge, created hidden; it occupies the same
        // right-hand region as the action button.
        typeBadgeParams = new RelativeLayout.LayoutParams(scaleVertical(9), scaleVertical(13));
        typeBadgeParams.setMargins(0, 0, scaleVertical(15), 0);
        typeBadgeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        typeBadgeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        typeBadge = new View(context);
        typeBadge.setVisibility(View.GONE);
        typeBadge.setBackgroundResource(R.drawable.typeto);
        typeBadge.setLayoutParams(typeBadgeParams);
        addView(typeBadge);

        // Wide screens give the English name 110 scaled units of width instead of 80, leaving more
        // room before the subtitle starts.
        if(DiguaApp.isWideScreen){
            englishNameParams = new RelativeLayout.LayoutParams(scaleVertical(110),
                    LayoutParams.WRAP_CONTENT);
        }else{
            englishNameParams = new RelativeLayout.LayoutParams(scaleVertical(80),
                    LayoutParams.WRAP_CONTENT);
        }

        // Sits under the name and shares its left edge, so it starts just right of the icon.
        englishNameParams.addRule(RelativeLayout.BELOW, NAME_ID);
        englishNameParams.addRule(RelativeLayout.ALIGN_LEFT, NAME_ID);
        englishNameView = new TextView(context);
        englishNameView.setTextColor(getColor(R.color.newest_game_enname));
        englishNameView.setTextSize(15.0F * screenWidth / designWidth);
        englishNameView.setLayoutParams(englishNameParams);
        englishNameView.setId(ENGLISH_NAME_ID);
        addView(englishNameView);

        // Subtitle width likewise switches between 90 and 75 scaled units depending on screen
        // width.
        if(DiguaApp.isWideScreen){
            subtitleParams = new RelativeLayout.LayoutParams(scaleVertical(90),
                    LayoutParams.WRAP_CONTENT);
        }else{
            subtitleParams = new RelativeLayout.LayoutParams(scaleVertical(75),
                    LayoutParams.WRAP_CONTENT);
        }
        subtitleParams.addRule(RelativeLayout.RIGHT_OF, ENGLISH_NAME_ID);
        subtitleParams.addRule(RelativeLayout.BELOW, NAME_ID);
        subtitleView = new TextView(context);
        subtitleView.setTextColor(getColor(R.color.newest_game_enname));
        subtitleView.setTextSize(15.0F * screenWidth / designWidth);
        subtitleView.setLayoutParams(subtitleParams);
        subtitleView.setId(RATING_ID);
        addView(subtitleView);

        // 右侧透明点击区域，覆盖在按钮之上
        LayoutParams params = new LayoutParams(scaleVertical(108),
                scaleVertical(108));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonOverlay = new View(context);
        buttonOverlay.setLayoutParams(params);
        addView(buttonOverlay);
    }

    /**
     * Positions 0, 1 and 2 show the top1 to top3 drawables; any other value, for example 5 or -1,
     * falls to default and hides the badge again. Recycled rows are therefore reset when this is
     * called with a lower rank.
     */
    public final void setRank(int position) {
        rankIcon.setVisibility(View.VISIBLE);
        switch (position) {
            case 0:
                rankIcon.setImageResource(R.drawable.top1);
                break;
            case 1:
                rankIcon.setImageResource(R.drawable.top2);
                break;
            case 2:
                rankIcon.setImageResource(R.drawable.top3);
                break;
            default:
                rankIcon.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Returns the icon view created in initViews, for the caller to fill in.
     */
    public final ImageView getIconView() {
        return iconView;
    }

    public final void setName(String name) {
        nameView.setText(name);
    }

    /**
     * Ratings 1 to 5 pick the matching star drawable as the view's background; every other value,
     * such as 0 or 7, also shows five stars.
     */
    public final void setRating(int rating) {
        switch (rating) {
            case 1:
                ratingView.setBackgroundResource(R.drawable.star_1);
                break;
            case 2:
                ratingView.setBackgroundResource(R.drawable.star_2);
                break;
            case 3:
                ratingView.setBackgroundResource(R.drawable.star_3);
                break;
            case 4:
                ratingView.setBackgroundResource(R.drawable.star_4);
                break;
            case 5:
                ratingView.setBackgroundResource(R.drawable.star_5);
                break;
            default:
                ratingView.setBackgroundResource(R.drawable.star_5);
                break;
        }
    }

    /**
     * In-progress or unknown states show a grey button and disable the overlay, so taps do not
     * reach its listener. Actionable states enable it. Enum values not listed fall to the default
     * "download" look. A null state throws NullPointerException from the enum switch.
     */
    public final void setDownloadState(final DataConstants.DownloadState state) {
        switch (state) {
            case UNKNOWN:
                actionButton.setBackgroundResource(R.drawable.btn_grey);
                buttonOverlay.setEnabled(false);
                actionButton.setText(R.string.button_unknow);
                break;
            case DOWNLOADING:
                actionButton.setBackgroundResource(R.drawable.btn_grey);
                buttonOverlay.setEnabled(false);
                actionButton.setText(R.string.button_downloading);
                break;
            case DOWNLOADED:
            case UPGRADING_DOWNLOADED:
                actionButton.setBackgroundResource(R.drawable.btn);
                buttonOverlay.setEnabled(true);
                actionButton.setText(R.string.install);
                break;
            case INSTALLING:
                actionButton.setBackgroundResource(R.drawable.btn_grey);
                buttonOverlay.setEnabled(false);
                actionButton.setText(R.string.button_installing);
                break;
            case INSTALLED:
                // Installed uses a plain colour as the background rather than a drawable, unlike
                // every other state.
                actionButton.setBackgroundColor(context.getResources().getColor(R.color.btn_start));
                buttonOverlay.setEnabled(true);
                actionButton.setText(R.string.button_installed);
                break;
            case UPGRADABLE:
                actionButton.setBackgroundResource(R.drawable.btn_green);
                buttonOverlay.setEnabled(true);
                actionButton.setText(R.string.button_upgrade);
                break;
            case UPGRADING_DOWNLOADING:
                actionButton.setBackgroundResource(R.drawable.btn_grey);
                buttonOverlay.setEnabled(false);
                actionButton.setText(R.string.button_upgrading);
                break;
            default:
                actionButton.setBackgroundResource(R.drawable.btn);
                buttonOverlay.setEnabled(true);
                actionButton.setText(R.string.button_download);
        }
    }

    public final void setEnglishName(String name) {
        englishNameView.setText(name);
    }

    public final void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    /**
     * Wraps the caller's listener and installs it on the overlay, replacing any earlier listener.
     * The check reads gameInfo.downloadState at tap time, not at binding time. When the app
     * requires confirmation and the game is not installed, downloaded or upgrade-downloaded, the
     * tap waits for the confirm dialog; otherwise it goes straight through.
     */
    public final void setButtonClickListener(final View.OnClickListener onClickListener, final GameInfo gameInfo) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // 需要确认且尚未下载完成时，先弹出确认框
                if (DiguaApp.getInstance().shouldConfirmDownload() && !gameInfo.downloadState.equals(DataConstants.DownloadState.INSTALLED)
                        && !gameInfo.downloadState.equals(DataConstants.DownloadState.DOWNLOADED)
                        && !gameInfo.downloadState.equals(DataConstants.DownloadState.UPGRADING_DOWNLOADED)) {
                    DialogHelper.showConfirmDialog(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Forwards the originally tapped view, which is the overlay and not
                            // actionButton, once the dialog's button is pressed.
                            onClickListener.onClick(view);
                        }
                    });
                } else {
                    onClickListener.onClick(view);
                }
            }
        };

        buttonOverlay.setOnClickListener(clickListener);
    }

    /**
     * This is an overload of View.setTag(Object): a TagType argument resolves here and shows a
     * badge instead of storing a view tag. BT, CHINESE and FIRST_PUBLISH each set their badge as
     * the background and show it; any other type hides it.
     */
    public final void setTag(DataConstants.TagType state) {
        switch (state) {
            case BT:
                tagIcon.setBackgroundResource(R.drawable.index_icontag_bt);
                tagIcon.setVisibility(View.VISIBLE);
                break;
            case CHINESE:
                tagIcon.setBackgroundResource(R.drawable.index_icontag_chinese);
                tagIcon.setVisibility(View.VISIBLE);
                break;
            case FIRST_PUBLISH:
                tagIcon.setBackgroundResource(R.drawable.index_icontag_first_publish);
                tagIcon.setVisibility(View.VISIBLE);
                break;
            default:
                tagIcon.setVisibility(View.GONE);
                break;
        }
    }

}
