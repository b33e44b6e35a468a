/*
 * Shows one entry of a ranked game list by inflating the list_item_like_rank layout into itself
 * and caching its child views. Both constructors run initViews, so every view field is set before
 * any setter is used. The setters turn raw values into display form: rank badge and number, score
 * text, file size, comment count and a promotion badge next to the name. The getters hand the
 * icon, the progress button and the task text view to the caller to fill in.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.ui.widget.DGFrameLayout;
import com.obmelin.util.FileSizeFormatter;

public class RankLikeListItem extends DGFrameLayout {

	private ImageView iconView;
	private TextView nameView;
	private TextView scoreView;
	private TextView categoryView;
	private TextView sizeView;
	private ListProgressBtn listBtn;
	private TextView commentCntView;
	private TextView taskInfoView;
	private TextView rankView;

	public RankLikeListItem(Context context) {
		super(context);
		initViews();
	}

	public RankLikeListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		// Passing this as the root attaches the inflated children to this frame, so the
		// findViewById lookups below search the inflated layout.
		LayoutInflater.from(getContext()).inflate(R.layout.list_item_like_rank, this);
		iconView = (ImageView) findViewById(R.id.icon);
		nameView = (TextView) findViewById(R.id.name);
		categoryView = (TextView) findViewById(R.id.category);
		sizeView = (TextView) findViewById(R.id.size);
		listBtn = (ListProgressBtn) findViewById(R.id.btn_list);
		commentCntView = (TextView) findViewById(R.id.comment_cnt);
		taskInfoView = (TextView) findViewById(R.id.task_info);
		scoreView = (TextView) findViewById(R.id.score);
		rankView = (TextView) findViewById(R.id.rank);
	}

	public void setTaskInfo(SpannableString taskInfo) {
		taskInfoView.setText(taskInfo);
	}

	public TextView getTaskInfo() {
		return taskInfoView;
	}

	public void setCommentCnt(String cnt) {
		// An empty or null count hides the view; the text is still set, so a later non-empty count
		// only needs to make it visible.
		if (TextUtils.isEmpty(cnt)) {
			commentCntView.setVisibility(View.GONE);
		} else {
			commentCntView.setVisibility(View.VISIBLE);
		}
		commentCntView.setText(cnt);
	}

	public void setRank(int position) {
		// The position is zero-based: the text shows position + 1, so position 0 is rank "1".
		rankView.setVisibility(View.VISIBLE);
		boolean special = false;

		// Only the first three positions get a medal background with white text and a 3dp top
		// padding.
		if (position == 0) {
			rankView.setBackgroundResource(R.drawable.ic_rank_1);
			special = true;
		} else if (position == 1) {
			rankView.setBackgroundResource(R.drawable.ic_rank_2);
			special = true;
		} else if (position == 2) {
			rankView.setBackgroundResource(R.drawable.ic_rank_3);
			special = true;
		}

		if (special) {
			rankView.setTextColor(getContext().getResources().getColor(R.color.white));
			rankView.setPadding(0, DiguaApp.dpToPx(getContext(), 3f), 0, 0);
		} else {
			// Other positions clear the background, so a medal set by an earlier call with a top
			// position does not stay behind.
			rankView.setBackgroundColor(Color.TRANSPARENT);
			rankView.setTextColor(getContext().getResources().getColor(R.color.text_dark_black));
			rankView.setPadding(0, 0, 0, 0);
		}

		// Positions above 98 show three-digit ranks: position 99 displays "100" at 11.5 instead of
		// 14 so it fits.
		if (position > 98) {
			rankView.setTextSize(11.5f);
		} else {
			rankView.setTextSize(14);
		}

		rankView.setText(String.valueOf((position + 1)));
	}

	public void setMaskType(int maskType) {
		// Types 1 to 5 each choose one badge; any other value leaves the drawable null, which
		// removes any badge set earlier.
		Drawable drawable = null;
		switch (maskType) {
		case 1:
			drawable = getResources().getDrawable(R.drawable.ic_logo_activi);
			break;
		case 2:
			drawable = getResources().getDrawable(R.drawable.ic_logo_ticket);
			break;
		case 3:
			drawable = getResources().getDrawable(R.drawable.ic_logo_charge);
			break;
		case 4:
			drawable = getResources().getDrawable(R.drawable.ic_logo_gift);
			break;
		case 5:
			drawable = getResources().getDrawable(R.drawable.ic_logo_money);
			break;
		default:
			break;
		}

		nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		// The padding is applied even when no badge is shown.
		nameView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.margin_card));
	}

	public ImageView getImageView() {
		return iconView;
	}

	public void setName(String name) {
		nameView.setText(name);
	}

	public void setCategory(String category) {
		categoryView.setText(category);
	}

	public void setFileSize(long fileSize) {
		// Zero or negative sizes hide the view instead of showing a formatted "0".
		if (fileSize <= 0l) {
			sizeView.setVisibility(View.GONE);
		} else {
			sizeView.setText(FileSizeFormatter.formatSize(fileSize));
			sizeView.setVisibility(View.VISIBLE);
		}
	}

	public ListProgressBtn getListBtn() {
		return listBtn;
	}

	public void setScore(String score) {
		// An empty score or exactly "0.0" is shown as the "none" string, so unrated games are not
		// shown as scoring zero.
		String scoreStr = getContext().getString(R.string.score_average,
				(TextUtils.isEmpty(score) || score.equals("0.0")) ? getContext().getString(R.string.none) : score);
		scoreView.setText(scoreStr);
	}

}
