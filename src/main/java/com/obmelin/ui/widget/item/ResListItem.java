/*
 * Renders one row of a resource list on a white background, with a rank badge, icon, name with an
 * optional type icon, star strip, outline, task labels, download button and divider. bindResource
 * is the main entry: it takes a ResourceTO and a zero-based rank and drives the setters in turn,
 * ending with image loading and button binding. Two static fields cache layout measures from the
 * first row built, and setRankAndMask uses them to shift the divider past the badge. The
 * advertising area is inflated only on first request.
 */
package com.obmelin.ui.widget.item;

import app.download.action.ResourceItemBinder;
import app.geetest.UiHelper;
import app.ui.AppUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.AdvExpandLayout;
import com.obmelin.ui.widget.DGDownloadBtnFrameLayout;
import com.obmelin.R;
import com.obmelin.ui.widget.CornerMarkImageView;

import java.util.List;

public class ResListItem extends DGDownloadBtnFrameLayout {
	/**
	 * Shared by every row and measured once, when the first instance finds it still 0; the rank
	 * badge is sized to the top-1 medal's intrinsic width so numbered and medal ranks line up.
	 */
	public static int rankWidth;
	/**
	 * The divider's left margin as read from the layout at first inflation, before setRankAndMask
	 * widens it; kept as the base so repeated calls don't accumulate. showBottomMargin reuses it
	 * as bottom padding.
	 */
	public static int dividerMargin;

	public TextView rankBadge;

	public ImageView icon;

	public TextView name;

	public ImageView starImage;

	public TextView outLine;

	public TextView taskInfo;

	public View divider;

	public LinearLayout starLayout;

	public ResListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public final void initViews() {
		this.setBackgroundColor(Color.WHITE);

		LayoutInflater.from(getContext()).inflate(R.layout.item_res_list_v2,
				this);

		rankBadge = (TextView) findViewById(R.id.res_list_item_rank_badge);
		icon = (ImageView) findViewById(R.id.icon);
		name = (TextView) findViewById(R.id.name);
		downloadBtn = (ListProgressBtn) findViewById(R.id.download_btn);

		starImage = (ImageView) findViewById(R.id.star);
		outLine = (TextView) findViewById(R.id.outline);
		divider = findViewById(R.id.divider);
		taskInfo = (TextView) findViewById(R.id.task_info);
		starLayout = (LinearLayout) findViewById(R.id.sl_star_layout);
		if (rankWidth == 0) {
			Drawable drawable1 = getResources().getDrawable(
					R.drawable.rank_list_top_1);
			rankWidth = drawable1.getIntrinsicWidth();
		}
		if (dividerMargin == 0) {
			dividerMargin = ((LinearLayout.LayoutParams) divider.getLayoutParams()).leftMargin;
		}
		rankBadge.setWidth(rankWidth);
	}

	public void setTaskInfo(SpannableString taskInfoSs) {
		taskInfo.setText(taskInfoSs);
	}

	public ResListItem(Context context) {
		super(context);
		initViews();
	}

	public void setName(String nameText) {
		name.setText(nameText);
	}

	public void setCategory(String categoryText) {

	}

	public void setOutLine(String outlineStr) {
		if (!TextUtils.isEmpty(outlineStr)) {
			outLine.setVisibility(VISIBLE);
			outLine.setText(outlineStr);
		} else {
			outLine.setVisibility(View.GONE);
		}
	}

	public void setStars(int stars, boolean needStar) {
		if (!needStar) {
			starLayout.setVisibility(View.GONE);
			return;
		}
		starLayout.setVisibility(View.VISIBLE);
		switch (stars) {
		case 1:
			starImage.setBackgroundResource(R.drawable.small_star_1);
			break;
		case 2:
			starImage.setBackgroundResource(R.drawable.small_star_2);
			break;
		case 3:
			starImage.setBackgroundResource(R.drawable.small_star_3);
			break;
		case 4:
			starImage.setBackgroundResource(R.drawable.small_star_4);
			break;
		default:
			starImage.setBackgroundResource(R.drawable.small_star_5);
			break;
		}
	}

	public void setFileSize(long size) {

	}

	public void setCommentCnt(String commentCntStr) {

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

	/**
	 * 设置排名：
	 * 
	 * @param rankNo
	 *            名次: -1表示不显示排名
	 * @param maskType
	 *            角标类型
	 */
	public void setRankAndMask(int rankNo, int maskType) {
		rankBadge.setVisibility(rankNo == -1 ? View.GONE : View.VISIBLE);
		if (rankNo != -1) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rankBadge.getLayoutParams();
			int newDividerMargin = lp.leftMargin + rankWidth;
			LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) divider.getLayoutParams();
			// Worked example: badge left margin 10 px, rankWidth 40 and dividerMargin 16 give a
			// divider margin of 66; the check skips requestLayout when a recycled row already has
			// that value.
			if (lp1.leftMargin != newDividerMargin + dividerMargin) {
				lp1.leftMargin = newDividerMargin + dividerMargin;
				divider.requestLayout();
			}
		}

		switch (rankNo) {
		case -1:
			break;
		// The top three use medal images with cleared text; other ranks drop the background and
		// show rankNo + 1, so rank 9 reads 10.
		case 0:
			rankBadge.setText("");
			rankBadge.setBackground(getResources().getDrawable(
					R.drawable.rank_list_top_1));
			break;
		case 1:
			rankBadge.setText("");
			rankBadge.setBackground(getResources().getDrawable(
					R.drawable.rank_list_top_2));
			break;
		case 2:
			rankBadge.setText("");
			rankBadge.setBackground(getResources().getDrawable(
					R.drawable.rank_list_top_3));
			break;
		default:
			rankBadge.setBackground(null);
			rankBadge.setText(String.valueOf((rankNo + 1)));
			break;
		}

		// rankNo 99 is displayed as 100, so three-digit numbers get the smaller 12 sp size.
		if (rankNo >= 99) {
			rankBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
		} else {
			rankBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
		}

		Drawable drawable = null;
		// Type 0 or any value outside 1 to 5 leaves no icon after the name, clearing one left by
		// an earlier binding.
		switch (maskType) {
		case 0:
			drawable = null;
			break;
		case 1:
			drawable = getResources().getDrawable(R.drawable.icon_masktype_1);
			break;
		case 2:
			drawable = getResources().getDrawable(R.drawable.icon_masktype_2);
			break;
		case 3:
			drawable = getResources().getDrawable(R.drawable.icon_masktype_3);
			break;
		case 4:
			drawable = getResources().getDrawable(R.drawable.icon_masktype_4);
			break;
		case 5:
			drawable = getResources().getDrawable(R.drawable.icon_masktype_5);
			break;
		}

		name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		name.setCompoundDrawablePadding(getResources().getDimensionPixelSize(
				R.dimen.dm11));
	}

	public void bindResource(ResourceTO resTO, int rank) {
		// A null resource or null context returns before any view is touched, leaving the row's
		// previous content.
		if (resTO == null) {
			return;
		}
		final Context context = getContext();
		if (context == null) {
			return;
		}

		int maskType = resTO.getMaskType();
		setRankAndMask(rank, maskType);

		setCommentCnt(ResourceItemBinder.formatCommentCount(context,
				resTO.getCommentCnt()));
		setName(resTO.getName());
		setStars(resTO.getStars(), true);

		setCategory(resTO.getCategoryName());

		setOutLine(resTO.getOutline());

		List<PackageTO> packages = resTO.getPackages();
		// The size comes from the first package only; an empty or null list passes 0.
		if (packages != null && packages.size() > 0) {
			setFileSize(packages.get(0).getFileSize());
		} else {
			setFileSize(0);
		}

		SpannableString task = UiHelper.buildGamePayLabels(context,
				resTO.getNetGameWelfareList());
		setTaskInfo(task);

		// Image loading and button state are delegated to UiHelper and AppUtils, which receive the
		// icon view and the inherited download button.
		UiHelper.loadImage(context, getImageView(), resTO.getIconUrl(),
				resTO.getCornerIconType());

		AppUtils.bindButtonAsync(context, resTO, getListBtn());
	}

	public void setDividerVisibility(int visibility) {
		divider.setVisibility(visibility);
	}

	public CornerMarkImageView getIcon() {
		// The cast assumes the layout's icon view is a CornerMarkImageView; otherwise it throws
		// ClassCastException.
		return (CornerMarkImageView) icon;
	}

	public TextView getName() {
		return name;
	}

	public void setGoneViews(int[] goneViewIds) {
		if (goneViewIds == null) {
			return;
		}

		// Ids are looked up among this row's descendants; ones not found are skipped, and views
		// are only hidden, never shown again here.
		for (int id : goneViewIds) {
			View goneView = findViewById(id);
			if (goneView != null) {
				goneView.setVisibility(View.GONE);
			}
		}
	}

	public void hideStarAndTaskInfo() {
		// This hides the star image itself, while setStars controls the surrounding starLayout; a
		// later setStars call does not make the image visible again.
		starImage.setVisibility(View.GONE);
		taskInfo.setVisibility(View.GONE);
	}

	@Override
	public AdvExpandLayout getAdvLayout() {
		// The ViewStub replaces itself on first inflate, so a second findViewById would not find
		// it; caching in the inherited advLayout field makes later calls return the same view,
		// which starts hidden.
		if (advLayout == null) {
			ViewStub vs = (ViewStub) findViewById(R.id.viewstub);
			advLayout = (AdvExpandLayout) vs.inflate();
			advLayout.setVisibility(View.GONE);
		}
		return advLayout;
	}

    public void setOutline(String outline) {
        setOutLine(outline);
    }

    public void setCommentCount(String commentCount) {
        setCommentCnt(commentCount);
    }

    public void setStar(int stars) {
        setStars(stars, true);
    }

    /** Turns on the row's bottom spacing (the divider margin); a recycled row keeps it. */
    public void showBottomMargin() {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), dividerMargin);
    }

    /** Older name of setFileSize. */
    public void setSize(long size) {
        setFileSize(size);
    }
}
