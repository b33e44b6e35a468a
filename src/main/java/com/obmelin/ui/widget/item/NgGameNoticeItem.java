/*
 * Shows one upcoming game in a list row: icon, name with an optional top-three badge, category,
 * collect count, a plain-text outline, a test date and an optional mask image. Each setter writes
 * to one child stored by initViews. setOutline and setTagIcon only forward to setOutLine and
 * setTagNum.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.geetest.UiHelper;
import app.ui.HtmlTextUtils;

import com.obmelin.ui.widget.DGFrameLayout;
import com.obmelin.R;

public class NgGameNoticeItem extends DGFrameLayout {

	public TextView nameView;
	public TextView categoryView;
	public TextView collectCountView;
	public ImageView iconView;
	public TextView outlineView;
	public TextView testTimeView;
	public ImageView maskView;

	public NgGameNoticeItem(Context context) {
		super(context);
		initViews();
	}

	public NgGameNoticeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public final void initViews() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.ng_game_notice_item, this);
		iconView = (ImageView) findViewById(R.id.icon);
		nameView = (TextView) findViewById(R.id.comment_game_rank_list_item_name_view);
		categoryView = (TextView) findViewById(R.id.ng_common_item_category_view);
		maskView = (ImageView) findViewById(R.id.ng_game_notice_item_mask_view);
		outlineView = (TextView) findViewById(R.id.outline);
		testTimeView = (TextView) findViewById(R.id.ng_game_notice_item_test_time_view);
		collectCountView = (TextView) findViewById(R.id.ng_game_notice_item_collect_count_view);
	}

	public com.obmelin.ui.widget.CornerMarkImageView getIcon() {
		// The cast throws ClassCastException if the layout's icon view is not a
		// CornerMarkImageView.
		return (com.obmelin.ui.widget.CornerMarkImageView) iconView;
	}

	public void setOutline(String outline) {
		setOutLine(outline);
	}

	public void setTagIcon(int tagNum) {
		setTagNum(tagNum);
	}

	/** Shows or hides the gift badge (id has_gift). */
	public void setGiftVisibility(int visibility) {
		findViewById(R.id.has_gift).setVisibility(visibility);
	}

	public ImageView getImageView() {
		return iconView;
	}
	
	public void setCategory(String category) {
		categoryView.setText(category);
	}
	
	public void setCollectCount(int collectCount) {
		// The count is formatted into the ng_game_notice_item_collect_count_view_text string
		// resource.
		collectCountView.setText(getContext().getString(R.string.ng_game_notice_item_collect_count_view_text, Integer.valueOf(collectCount)));
	}
	
	/**
	 * 0 hides the mask, and 1 to 5 show it, each with its own image. Any other value leaves the
	 * mask's visibility and image as they were.
	 */
	public void setMaskType(int maskType){
	    switch (maskType) {
        case 0:
            maskView.setVisibility(View.GONE);
            break;
            
        case 1:
            maskView.setVisibility(View.VISIBLE);
            maskView.setImageResource(R.drawable.org_game_rank_list_activity_rank_item);
            break;
            
        case 2:
            maskView.setVisibility(View.VISIBLE);
            maskView.setImageResource(R.drawable.org_game_rank_list_activity_rank_item_5);
            break;
            
        case 3:
            maskView.setVisibility(View.VISIBLE);
            maskView.setImageResource(R.drawable.org_game_rank_list_activity_rank_item_2);
            break;
            
        case 4:
            maskView.setVisibility(View.VISIBLE);
            maskView.setImageResource(R.drawable.org_game_rank_list_activity_rank_item_3);
            break;
            
        case 5:
            maskView.setVisibility(View.VISIBLE);
            maskView.setImageResource(R.drawable.org_game_rank_list_activity_rank_item_4);
            break;

        default:
            break;
        }
	}

	public void setName(String appName) {
		nameView.setText(appName);
	}

	public void setOutLine(String outLine) {
		String str = HtmlTextUtils.toPlainText(outLine, true);
		if (TextUtils.isEmpty(str)) {
			outlineView.setVisibility(View.GONE);
		} else {
			outlineView.setText(str);
			outlineView.setVisibility(View.VISIBLE);
		}
	}
	
	public void setTagNum(int tagNum) {
	    // Stays null for any tag other than 0, 1 or 2. Applying the null drawable then removes a
	    // badge left on the name view by an earlier call.
	    Drawable leftDrawable = null;
	    switch (tagNum) {
        case 0:
            leftDrawable = getResources().getDrawable(R.drawable.rank_badge_first);
            break;

        case 1:
            leftDrawable = getResources().getDrawable(R.drawable.rank_badge_second);
            break;
            
        case 2:
            leftDrawable = getResources().getDrawable(R.drawable.rank_badge_third);
            break;

        default:
            break;
        }
	    nameView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
	    // The drawable padding is set on every call, even when no badge is shown.
	    nameView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.margin_card));
	}
	
	public void setTestTime(long testTime) {
	    // A time of zero or less shows a fixed placeholder string. A positive time is formatted by
	    // UiHelper.formatDate with the pattern "yyyy-MM-dd".
	    if (testTime <= 0L) {
	        testTimeView.setText(R.string.ng_game_notice_item_test_time_view_text);
	    } else {
	        testTimeView.setText(UiHelper.formatDate(testTime, "yyyy-MM-dd"));
	    }
	}
}
