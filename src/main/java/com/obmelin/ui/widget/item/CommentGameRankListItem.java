/*
 * Row for a ranked game list with a download button. It inflates its layout once and keeps the
 * child views in fields. Each setter formats one value into one view, often hiding the view when
 * the value is empty or not positive. Some methods under other names forward to these setters. The
 * download button field belongs to the DGDownloadBtnFrameLayout parent and is filled here.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.UiUtils;

import com.obmelin.ui.widget.DGDownloadBtnFrameLayout;
import com.obmelin.R;

public class CommentGameRankListItem extends DGDownloadBtnFrameLayout {

    public ImageView imageView;
    public TextView nameView;
    public TextView categoryView;
    public TextView fileSizeView;

    public ImageView starView;
    public TextView commentCntView;
    public TextView tagNumView;
    public TextView addCommentCntView;
    public TextView taskInfoView;


    public CommentGameRankListItem(Context context) {
        super(context);
        initView();
    }

    public CommentGameRankListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.comment_game_rank_list_item, this);
        imageView = (ImageView) view.findViewById(R.id.icon);
        nameView = (TextView) view.findViewById(R.id.comment_game_rank_list_item_name_view);
        categoryView = (TextView) view.findViewById(R.id.category);
        fileSizeView = (TextView) view.findViewById(R.id.file_size);
        // Fills the download button field held by the parent class, so the parent's button methods
        // act on this layout's button.
        downloadBtn = (ListProgressBtn) view.findViewById(R.id.download_btn);
        starView = (ImageView) view.findViewById(R.id.star);
        commentCntView = (TextView) view.findViewById(R.id.comment_cnt);
        // The tag image is looked up but not kept in any field.
        ImageView tagView = (ImageView) view.findViewById(R.id.comment_tag_img);
        tagNumView = (TextView) view.findViewById(R.id.tag_num);
        addCommentCntView = (TextView) view.findViewById(R.id.add_comments);
        taskInfoView = (TextView) view.findViewById(R.id.task_info);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ListProgressBtn getListBtn() {
        return downloadBtn;
    }

    public TextView getTaskInfo() {
        return taskInfoView;
    }

    /** The rank as the server numbers it. */
    public void setRank(int rank) {
        tagNumView.setText(String.valueOf(rank));
    }

    public void setStarLevel(int stars) {
        setStar(stars);
    }

    public void setCommentCount(String commentCount) {
        setCommentCnt(commentCount);
    }

    public void setAddCommentCount(int addComments) {
        setAddCommentCnt(addComments);
    }

    public void setSize(long size) {
        setFileSize(size);
    }

    public ListBtn getListButton() {
        return getBtnList();
    }

    /**
     * Only positive counts show, prefixed with a plus, so 12 gives "+12"; zero or a negative count
     * hides the view.
     */
    public void setAddCommentCnt(int addComments) {
        if (addComments > 0) {
            addCommentCntView.setText(new StringBuilder().append("+").append(String.valueOf(addComments)).toString());
            addCommentCntView.setVisibility(VISIBLE);
        } else {
            addCommentCntView.setVisibility(GONE);
        }
    }

    public void setCategory(String category) {
        categoryView.setText(category);
    }

    /**
     * An empty or null count hides the view, but the text is set either way.
     */
    public void setCommentCnt(String commentCnt) {
        if (TextUtils.isEmpty(commentCnt)) {
            commentCntView.setVisibility(View.GONE);
        } else {
            commentCntView.setVisibility(View.VISIBLE);
        }
        commentCntView.setText(commentCnt);
    }

    /**
     * A size of zero or less hides the view and leaves its old text; positive sizes are formatted
     * by UiUtils.formatFileSize.
     */
    public void setFileSize(long fileSize) {
        if (fileSize <= 0) {
            fileSizeView.setVisibility(View.GONE);
        } else {
            fileSizeView.setText(UiUtils.formatFileSize(fileSize));
            fileSizeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Values 1 to 5 each pick one drawable for the end of the name. 0 and any other value pass
     * null, which removes an earlier drawable. The padding is set in every case.
     */
    public void setMaskType(int maskType) {
        Drawable maskDrawable = null;
        if (maskType == 0) {

        } else if (maskType == 1) {
            maskDrawable = getResources().getDrawable(R.drawable.org_game_rank_list_activity_rank_item);
        } else if (maskType == 2) {
            maskDrawable = getResources().getDrawable(R.drawable.org_game_rank_list_activity_rank_item_5);
        } else if (maskType == 3) {
            maskDrawable = getResources().getDrawable(R.drawable.org_game_rank_list_activity_rank_item_2);
        } else if (maskType == 4) {
            maskDrawable = getResources().getDrawable(R.drawable.org_game_rank_list_activity_rank_item_3);
        } else if (maskType == 5) {
            maskDrawable = getResources().getDrawable(R.drawable.org_game_rank_list_activity_rank_item_4);
        }
        nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, maskDrawable, null);
        nameView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.margin_card));
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    /**
     * Values 1 to 5 pick the matching star background; anything else, including 0 or a negative
     * value, falls back to the same background as 5.
     */
    public void setStar(int cntInt) {
        switch (cntInt) {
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
            case 5:
                starView.setBackgroundResource(R.drawable.comment_game_rank_list_item_star_view_background_resource_5);
                break;
            default:
                starView.setBackgroundResource(R.drawable.comment_game_rank_list_item_star_view_background_resource_5);
        }
    }

    /**
     * A negative tag hides the view. Tags 0 to 3 use the second colour and higher numbers the
     * first, each followed by a dot, so 2 shows "2." in the second colour and 7 shows "7." in the
     * first.
     */
    public void setTagNum(int tag) {
        if (tag < 0) {
            tagNumView.setVisibility(View.GONE);
        } else {
            int color = R.color.comment_game_rank_list_item_color;
            String tagNum = String.valueOf(tag) + ".";
            if (0 <= tag && 3 >= tag) {
                color = R.color.comment_game_rank_list_item_color_2;
            }
            tagNumView.setText(tagNum);
            tagNumView.setTextColor(getResources().getColor(color));
            tagNumView.setVisibility(View.VISIBLE);
        }
    }

    public void setTaskInfo(SpannableString taskInfo) {
        taskInfoView.setText(taskInfo);
    }

    public void setOutLine(String outLine) {
    }
}
