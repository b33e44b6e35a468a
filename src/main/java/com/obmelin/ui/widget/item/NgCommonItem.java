/*
 * A general app list row showing icon, name, category, size, a plain-text outline, comment info,
 * star rating, a tag label, a rank number and task text. It also holds the download button and
 * advert layout fields of DGDownloadBtnFrameLayout. Each setter updates its own view. Where a
 * value can be empty or out of range, the setter picks the visibility or a fallback style. The tag
 * view starts hidden and appears only after setTagType; the rank view becomes visible on the first
 * setRank call.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.HtmlTextUtils;
import app.ui.UiUtils;

import com.obmelin.DiguaApp;
import com.obmelin.ui.widget.AdvExpandLayout;
import com.obmelin.ui.widget.DGDownloadBtnFrameLayout;
import com.obmelin.R;

public class NgCommonItem extends DGDownloadBtnFrameLayout {
    public TextView nameView;
    public TextView categoryView;
    public TextView sizeView;
    public TextView tagView;
    public ImageView iconView;
    public ImageView starView;
    public TextView outlineView;
    public TextView commentCountView;
    public TextView taskInfoView;
    public TextView rankView;

    public NgCommonItem(Context context) {
        super(context);
        initViews();
    }

    public NgCommonItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.ng_common_item, this);
        iconView = (ImageView) findViewById(R.id.icon);
        nameView = (TextView) findViewById(R.id.comment_game_rank_list_item_name_view);
        categoryView = (TextView) findViewById(R.id.ng_common_item_category_view);
        sizeView = (TextView) findViewById(R.id.ng_common_item_size_view);
        tagView = (TextView) findViewById(R.id.ng_common_item_tag_view);
        // Hidden at first, so rows that never get a tag type leave no space for it.
        tagView.setVisibility(View.GONE);
        downloadBtn = (ListProgressBtn) findViewById(R.id.my_app_list_item_download_btn);
        outlineView = (TextView) findViewById(R.id.outline);
        starView = (ImageView) findViewById(R.id.ng_common_item_star_view);
        commentCountView = (TextView) findViewById(R.id.comment_count_layout);
        taskInfoView = (TextView) findViewById(R.id.ng_common_item_task_info_view);
        // advLayout and downloadBtn are declared in the parent class; here they are only assigned
        // from this layout.
        advLayout = (AdvExpandLayout) findViewById(R.id.ng_common_item_adv_layout);
        rankView = (TextView) findViewById(R.id.ng_common_item_rank_view);
    }

    public void setSize(long size) {
        setFileSize(size);
    }

    public void setOutline(String outline) {
        setOutLine(outline);
    }

    /** Rank badge by list position. */
    public void setTagIcon(int position) {
        setRank(position);
    }

    public ImageView getImageView() {
        return iconView;
    }

    public ListProgressBtn getListBtn() {
        return downloadBtn;
    }

    public TextView getTaskInfo() {
        return taskInfoView;
    }

    public void setCategory(String category) {
        categoryView.setText(category);
    }

    /**
     * Null or empty info hides the view. The text is set in both cases.
     */
    public void setCommentCnt(String commentInfo) {
        if (TextUtils.isEmpty(commentInfo)) {
            commentCountView.setVisibility(View.GONE);
        } else {
            commentCountView.setVisibility(View.VISIBLE);
        }
        commentCountView.setText(commentInfo);
    }

    public void setFileSize(long fileSize) {
        // A size of zero or less removes the view with GONE, so it takes no space. For example, 0
        // hides it and any positive value shows the formatted size.
        if (fileSize <= 0L) {
            sizeView.setVisibility(View.GONE);
        } else {
            sizeView.setText(UiUtils.formatSizeTwoDecimals(Long.valueOf(fileSize)));
            sizeView.setVisibility(View.VISIBLE);
        }
    }

    public void setName(String appName) {
        nameView.setText(appName);
    }

    public void setOutLine(String outLine) {
        // The outline is converted from HTML to plain text before the emptiness check. A result
        // with only markup and no text hides the view.
        String str = HtmlTextUtils.toPlainText(outLine, true);
        if (TextUtils.isEmpty(str)) {
            outlineView.setVisibility(View.GONE);
        } else {
            outlineView.setText(str);
            outlineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * rank is zero-based, so the shown number is rank + 1. Ranks 0, 1 and 2 each get their own
     * badge background, a shared text color and 3 dp top padding. Any other rank gets a
     * transparent background, a plain text color and no padding. Ranks above 98 use 11.5 sp text:
     * rank 98 shows "99" at 14 sp, and rank 99 shows "100" at 11.5 sp.
     */
    public void setRank(int rank) {
        rankView.setVisibility(View.VISIBLE);
        boolean hasBg = true;
        switch (rank) {
            case 0:
                rankView.setBackgroundResource(R.drawable.ng_common_item_rank_view_background_resource);
                break;
            case 1:
                rankView.setBackgroundResource(R.drawable.ng_common_item_rank_view_background_resource_2);
                break;
            case 2:
                rankView.setBackgroundResource(R.drawable.ng_common_item_rank_view_background_resource_3);
                break;
            default:
                hasBg = false;
                break;
        }
        if (hasBg) {
            rankView.setTextColor(getContext().getResources().getColor(R.color.forum_tag_click_listener_selected_tag_view_text_color));
            rankView.setPadding(0, DiguaApp.dpToPxWithContext(getContext(), 3f), 0, 0);
        } else {
            rankView.setBackgroundColor(Color.TRANSPARENT);
            rankView.setTextColor(getContext().getResources().getColor(R.color.system_message_adapter_context3));
            rankView.setPadding(0, 0, 0, 0);
        }
        if (rank > 98) {
            rankView.setTextSize(11.5f);
        } else {
            rankView.setTextSize(14f);
        }
        rankView.setText(String.valueOf(rank + 1));
    }

    /**
     * Stars 1 to 4 each pick their own background. Any other value, including 0, negatives and
     * values above 4, falls through to the fifth drawable.
     */
    public void setStar(int star) {
        switch (star) {
            case 1:
                starView.setBackgroundResource(R.drawable.comment_game_rank_list_item_star_view_background_resource);
                break;
            case 2:
                starView.setBackgroundResource(R.drawable.comment_game_rank_list_item_star_view_background_resource_2);
                break;
            case 3:
                starView.setBackgroundResource(R.drawable.comment_game_rank_list_item_star_view_background_resource_3);
                break;
            case 4:
                starView.setBackgroundResource(R.drawable.comment_game_rank_list_item_star_view_background_resource_4);
                break;
            default:
                starView.setBackgroundResource(R.drawable.comment_game_rank_list_item_star_view_background_resource_5);
                break;
        }
    }

    /**
     * The tag is made visible before the switch. Types 1 to 3 set text, background and color
     * together. Any other type shows the view with whatever text and style it already had.
     */
    public void setTagType(int tagType) {
        tagView.setVisibility(View.VISIBLE);
        switch (tagType) {
            case 1:
                tagView.setText(R.string.ng_common_item_tag_view_text);
                tagView.setBackgroundResource(R.drawable.ng_common_item_tag_view_background_resource_2);
                tagView.setTextColor(getColor2(R.color.ng_common_item_tag_view_text_color_3));
                break;
            case 2:
                tagView.setText(R.string.ng_common_item_tag_view_text_2);
                tagView.setBackgroundResource(R.drawable.ng_common_item_tag_view_background_resource);
                tagView.setTextColor(getColor2(R.color.ng_common_item_tag_view_text_color));
                break;
            case 3:
                tagView.setText(R.string.ng_common_item_tag_view_text_3);
                tagView.setBackgroundResource(R.drawable.ng_common_item_tag_view_background_resource_3);
                tagView.setTextColor(getColor2(R.color.ng_common_item_tag_view_text_color_2));
                break;
        }
    }

    public void setTaskInfo(SpannableString taskString) {
        taskInfoView.setText(taskString);
    }

}
