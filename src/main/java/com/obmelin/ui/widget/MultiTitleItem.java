/*
 * One tab cell for MultiTitle: a single-line text label, a hidden icon and a hidden number badge
 * laid out centred in a row. The cell starts INVISIBLE, so it keeps its layout space but shows
 * nothing until a non-empty text or a resource id other than -1 is set. The number badge is shown
 * by the first setNum call with non-null text.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.util.UiUtil;

public class MultiTitleItem extends DGLinearLayout {
	DGTextView text;
	TextView image;
	DGNumView num;
	LinearLayout numLayout;

	LinearLayout.LayoutParams imageLP;

	public MultiTitleItem(Context context) {
		super(context);
		init();
	}

	private void init() {
		setGravity(Gravity.CENTER);// 设置其中子组件的位置,居中

		// On the 800x600 check the inherited scalX is shrunk to 80%; otherwise it is recomputed,
		// so all sizes below depend on this branch.
		if (UiUtil.is800x600(context)) {// 分辨率是否是800*600,是:窄屏适配,就将scalX矮化
			scalX = 0.8f * scalX;
		} else {
			scalX = UiUtil.getScalX(context, UiUtil.isPad(context));// 否:宽屏适配,按照density适配
		}

		text = new DGTextView(context);
		text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		text.setShadowLayer(1, 1, 1, 0xFFFFFFFF);
		text.setTextColor(0xFF000000);
		text.setTextSize(24 * scalX / density);
		text.setSingleLine(true);

		imageLP = new LinearLayout.LayoutParams((int) (20 * scalX),
				(int) (19 * scalX));
		image = new TextView(context);
		image.setVisibility(GONE);
		image.setLayoutParams(imageLP);
		image.setBackgroundResource(R.drawable.comment);

		numLayout = new LinearLayout(context);
		LinearLayout.LayoutParams numLayoutLP = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		num = new DGNumView(context);
		num.setLayoutParams(numLayoutLP);
		num.setGravity(Gravity.CENTER_HORIZONTAL);
		num.setTextSize(21 * scalX / density);
		num.setTextColor(getColor(R.color.title_pressed));// 悬浮字体颜色
		numLayout.setVisibility(GONE);
		numLayout.addView(num);

		addView(text);// 文字标签
		addView(image);// 文字图片
		addView(numLayout);// 数字标签

		setVisibility(INVISIBLE);
	}

	public void setText(String pText) {
		text.setText(pText);

		// Null or empty text keeps the cell in its current visibility.
		if ((pText != null) && !pText.equals("")) {
			setVisibility(VISIBLE);
		}
	}

	public void setText(int pRid) {
		// -1 is treated as "no title" and leaves the cell unchanged.
		if (pRid != -1) {
			text.setText(pRid);
			setVisibility(VISIBLE);
		}
	}

	public void setTextColor(int pColor) {
		text.setTextColor(pColor);
	}

	/**
	 * 设置数字标签
	 * 
	 * @param pText
	 *            显示的文字
	 */
	public void setNum(String pText) {
		setNum(pText, true);
	}

	public void setNum(String pText, boolean pIsNumBgVisibility) {
		// An empty string still shows the badge layout; only null leaves it as it was.
		if (pText != null) {
			num.setText(pText, pIsNumBgVisibility);
			numLayout.setVisibility(VISIBLE);
		}
	}

	public void setNumColor(int pColor) {
		num.setTextColor(pColor);
	}

	public void setNumSize(float pSize) {
		num.setTextSize(pSize);
	}

	public void showIcon() {
		image.setVisibility(VISIBLE);
	}

	/**
	 * 设置文字标签图片的可见性
	 * 
	 * @param pVisibility
	 *            图片隐藏还是显示
	 */
	public void setNumIconVisibility(int pVisibility) {
		image.setVisibility(pVisibility);
	}

	public void setNumBG(int pBgRid) {
		numLayout.setBackgroundResource(pBgRid);
	}
}
