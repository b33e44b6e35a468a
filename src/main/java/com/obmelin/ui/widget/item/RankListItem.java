/*
 * Renders one row of a ranked resource list: initViews inflates the layout and caches each child
 * view, then the setters map bound values onto them, hiding labels whose value is empty or
 * non-positive so recycled rows don't keep stale content. setRank draws the position badge,
 * setStar picks a star strip, and the download button is inherited from DGDownloadBtnFrameLayout.
 * Several setters, such as setOutline, setCommentCount and setSize, only forward to their
 * counterparts.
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

import app.ui.UiUtils;

import com.obmelin.DiguaApp;
import com.obmelin.ui.widget.DGDownloadBtnFrameLayout;
import com.obmelin.R;

public class RankListItem extends DGDownloadBtnFrameLayout {

	public ImageView icon;

	public TextView rank;

	public TextView name;

	/** Older name of name. */
	public TextView nameView;

	public TextView category;

	public TextView fileSize;

	public TextView commentCnt;

	public ImageView star;

	public TextView outLine;

	public TextView taskInfo;

	public TextView appointBtn;

	public RankListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public final void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_res_rank_list,
				this);
		icon = (ImageView) findViewById(R.id.icon);
		name = (TextView) findViewById(R.id.name);
		// Both fields point at the same TextView, so text set through either shows in the one
		// label.
		nameView = name;
		category = (TextView) findViewById(R.id.category);
		fileSize = (TextView) findViewById(R.id.filesize);
		downloadBtn = (ListProgressBtn) findViewById(R.id.download_btn);
		star = (ImageView) findViewById(R.id.star);
		outLine = (TextView) findViewById(R.id.outline);
		commentCnt = (TextView) findViewById(R.id.comments);

		taskInfo = (TextView) findViewById(R.id.task_info);

		appointBtn = (TextView) findViewById(R.id.appointbtn);
		rank = (TextView) findViewById(R.id.ng_common_item_rank_view);
	}

	public void setOutline(String outline) {
		setOutLine(outline);
	}

	public void setCommentCount(String commentCount) {
		setCommentCnt(commentCount);
	}

	public void setSize(long size) {
		setFileSize(size);
	}

	public void setTaskInfo(SpannableString taskInfoSs) {
		taskInfo.setText(taskInfoSs);
	}

	public RankListItem(Context context) {
		super(context);
		initViews();
	}

	public void setName(String nameText) {
		name.setText(nameText);
	}

	public void setCategory(String categoryText) {
		category.setText(categoryText);
	}

	public void setOutLine(String outlineStr) {
		if (!TextUtils.isEmpty(outlineStr)) {
			outLine.setVisibility(VISIBLE);
			outLine.setText(outlineStr);
		} else {
			outLine.setVisibility(View.GONE);
		}

	}

	public void setStar(int stars) {
		// Any value other than 1 to 4, including 0, negatives and values above 5, falls into the
		// five-star image.
		switch (stars) {
		case 1:
			star.setBackgroundResource(R.drawable.small_star_1);
			break;
		case 2:
			star.setBackgroundResource(R.drawable.small_star_2);
			break;
		case 3:
			star.setBackgroundResource(R.drawable.small_star_3);
			break;
		case 4:
			star.setBackgroundResource(R.drawable.small_star_4);
			break;
		default:
			star.setBackgroundResource(R.drawable.small_star_5);
			break;
		}

	}

	public void setFileSize(long size) {
		// Visibility is set in both branches, so a row reused after a zero size shows the label
		// again once a positive size arrives.
		if (size <= 0) {
			fileSize.setVisibility(View.GONE);
		} else {
			String fileSizeStr = UiUtils.formatSizeTwoDecimals(Long
					.valueOf(size));
			fileSize.setText(fileSizeStr);
			fileSize.setVisibility(View.VISIBLE);
		}
	}

	public void setCommentCnt(String commentCntStr) {
		if (TextUtils.isEmpty(commentCntStr)) {
			commentCnt.setVisibility(View.GONE);
		} else {
			commentCnt.setVisibility(View.VISIBLE);
		}
		// Text is written even when empty, so a hidden label holds no old count.
		commentCnt.setText(commentCntStr);
	}

	public ImageView getImageView() {
		return icon;

	}

	public ListProgressBtn getListBtn() {
		return downloadBtn;
	}

	public TextView getTaskInfo() {
		return taskInfo;
	}

	public TextView getAppointBtn() {
		return appointBtn;
	}

	public void setRank(int rankNo) {
		rank.setVisibility(View.VISIBLE);
		// rankNo is zero-based: 0, 1 and 2 get medal backgrounds with white text pushed down 3 dp,
		// every other value a transparent background, dark gray text and no padding. The number is
		// always shown as rankNo + 1, on medals too.
		boolean isTop = true;
		switch (rankNo) {
		case 0:
			rank.setBackgroundResource(R.drawable.rank_top_1);
			break;
		case 1:
			rank.setBackgroundResource(R.drawable.rank_top_2);
			break;
		case 2:
			rank.setBackgroundResource(R.drawable.rank_top_3);
			break;
		default:
			isTop = false;
			break;
		}
		if (isTop) {
			rank.setTextColor(getContext().getResources().getColor(
					R.color.white));

			rank.setPadding(0, DiguaApp.dpToPxWithContext(getContext(), 3.0f), 0,
					0);
		} else {
			rank.setBackgroundColor(Color.TRANSPARENT);
			rank.setTextColor(getContext().getResources().getColor(
					R.color.dark_gray));
			rank.setPadding(0, 0, 0, 0);
		}
		// rankNo 99 displays as 100, so from the first three-digit number the text shrinks to 11.5
		// sp to fit the badge.
		if (rankNo > 98) {
			rank.setTextSize(11.5f);
		} else {
			rank.setTextSize(14f);
		}
		rank.setText(String.valueOf(rankNo + 1));
	}
}
