/*
 * A tab strip whose titles are built by setTitle as weighted MultiTitleItem views separated by
 * thin gap views, with a highlight layer stacked above the tab row. A single-title variant shows a
 * back-button title and hides the highlight layer. setChecked and setPosition repaint every item
 * from the shared list, and bidNow remembers the selected index so orientation changes can
 * re-place the highlight. The optional order button at the right edge reserves right padding that
 * also narrows the highlight geometry. A private slide animation moves the highlight and disables
 * every tab while it runs.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obmelin.R;
import com.obmelin.util.UiUtil;

import java.util.ArrayList;

/**
 * Several setters index into list, so a title array must be set before setNum, setChecked or
 * setOnClick have any effect; after the single-title setTitle the list is empty and those calls do
 * nothing.
 */
public class MultiTitle extends DGRelativeLayout {
	protected ArrayList<MultiTitleItem> list;
	/**
	 * Only the initial visibility of the order button; later changes go through
	 * setOrderBtnVisibility, which does not update this field.
	 */
	protected int orderBtnVisibility = GONE;
	protected boolean isChecked;
	protected boolean isRunning;
	private static final int MODE_LAND = 0;
	private static final int MODE_PORT = 1;
	protected Button orderBtn;
	protected int paddingRight = 0;
	protected int gapVisibility = VISIBLE;
	protected int uncheckedRes;
	protected int checkedRes;
	protected int backgroundRes;
	/**
	 * Index last passed to setChecked, reused by changeToLandMode and changeToPortMode.
	 */
	protected int bidNow = 0;
	private int mode = MODE_PORT;

	protected LinearLayout titleLayout;//添加每个子类dock的标签
	protected ArrayList<View> animationList;//动画的layout
	protected LinearLayout animationLayout;//动画标签的layout
	protected View animationView;

	protected LinearLayout.LayoutParams animationPortLP;//竖屏下，滑块方式的布局设置
	protected LinearLayout.LayoutParams animationLandLP;//横屏下，滑块方式的布局设置
	protected LinearLayout.LayoutParams textLP;//每个标签的布局设置
	protected LinearLayout.LayoutParams gapLP;//每个tag之间的分割竖线
	protected RelativeLayout.LayoutParams orderBtnLP;

	protected RelativeLayout.LayoutParams titleLayoutLP;
	protected RelativeLayout.LayoutParams animationLayoutLP;

	public MultiTitle(Context context) {
		super(context);

		init();
		// The strip is full width and 58*scalX high, the same height as both inner layers.
		setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, (int) (58 * scalX)));
	}

	protected void init() {
		// scalX is computed here first because every size built below in init multiplies by it.
		scalX = UiUtil.getScalX(context, UiUtil.isPad(context));
		animationList = new ArrayList<View>();
		list = new ArrayList<MultiTitleItem>();

		titleLayoutLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				(int) (58 * scalX));
		titleLayout = new LinearLayout(context);
		titleLayout.setLayoutParams(titleLayoutLP);
		// titleLayout is added before animationLayout, so the highlight layer is stacked on top of
		// the tabs at the same size; the order button is added last and sits above both.
		this.addView(titleLayout);

		animationLayoutLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				(int) (58 * scalX));
		animationLayout = new LinearLayout(context);
		animationLayout.setLayoutParams(animationLayoutLP);
		this.addView(animationLayout);

		// Must run before AddOrderBtn, which applies orderBtnLP created here.
		initLayoutParams();
		AddOrderBtn();
		initAnimationItem();
		initRes();
	}

	protected void initLayoutParams() {
		textLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				(int) (58 * scalX));
		textLP.weight = 1;

		// Gaps are 2 px wide with weight 0, so only the items (weight 1) share the free width
		// equally.
		gapLP = new LinearLayout.LayoutParams(2, (int) (58 * scalX));
		gapLP.weight = 0;

		orderBtnLP = new RelativeLayout.LayoutParams((int) (34 * scalX),
				(int) (34 * scalX));
		orderBtnLP.setMargins(0, 0, (int) (5 * scalX), 0);
		orderBtnLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		orderBtnLP.addRule(RelativeLayout.CENTER_VERTICAL);
	}

	protected void AddOrderBtn() {
		orderBtn = new Button(context);
		orderBtn.setBackgroundResource(R.drawable.btn_order);
		orderBtn.setLayoutParams(orderBtnLP);
		orderBtn.setVisibility(orderBtnVisibility);
		this.addView(orderBtn);
	}

	/*************************************
	 * 初始化动画栏目，动画效果图层
	 * 
	 */
	protected void initAnimationItem() {
		// Slider width is a third of (width - paddingRight), fixed at three slots whatever the
		// title count; paddingRight is still 0 at init time.
		animationPortLP = new LinearLayout.LayoutParams((width - paddingRight)
				/ 3, (int) (58 * scalX));
		animationLandLP = new LinearLayout.LayoutParams((height - paddingRight)
				/ 3, (int) (58 * scalX));
		animationView = new View(context);
		animationView.setBackgroundResource(R.drawable.animation);
		// Portrait params are applied by default, matching the initial mode.
		animationView.setLayoutParams(animationPortLP);
		animationView.setVisibility(GONE);
		animationLayout.addView(animationView);
		animationLayout.setBackgroundResource(R.drawable.bg_animation);// 动画部分的标签背景
	}

	protected void initRes() {
		checkedRes = R.drawable.title_back_bg;
		uncheckedRes = R.drawable.transparent;
		backgroundRes = R.drawable.title_bg;
		setBackgroundResource(backgroundRes);// dock整体背景
	}

	protected MultiTitleItem getList(int i) {
		return list.get(i);
	}// 取出对应的标签

	/**
	 * add all titles
	 * 
	 * @param title
	 *            an String array
	 */
	public void setTitle(String[] title) {
		list.clear();//首先清除原来的标签栏目

		titleLayout.removeAllViews();
		// Each title adds an item followed by a gap, so 3 titles give 6 children before the
		// trailing gap is removed below.
		for (int i = 0; i < title.length; i++) {
			// 文字层,文字图片和数字整合在这层的父层,先加进来
			MultiTitleItem text = new MultiTitleItem(context);
			text.setText(title[i]);
			text.setLayoutParams(textLP);
			titleLayout.addView(text);

			View gap = new View(context);
			// gapVisibility is read here, so setGapVisibily only affects titles set after it is
			// called.
			gap.setVisibility(gapVisibility);
			gap.setBackgroundColor(getColor(R.color.mutitle_gap));
			gap.setLayoutParams(gapLP);
			titleLayout.addView(gap);

			list.add(text);
		}
		// Drops the last gap so separators appear only between items: 6 children become 5.
		titleLayout.removeViewAt(titleLayout.getChildCount() - 1);
		// Restores the default checked, unchecked and background resources.
		initRes();
		animationLayout.setVisibility(VISIBLE);
	}
	
	//只有一个top栏目的时候要显示后退键
	public void setTitle(String title) {
		list.clear();//首先清除原来的标签栏目

		titleLayout.removeAllViews();
		BackBtnTitle backBtnTitle = new BackBtnTitle(context);
		backBtnTitle.setTitle(title);
		titleLayout.addView(backBtnTitle);
		
		initRes();
		// With no tab items there is nothing for the highlight to mark, so its layer is hidden.
		animationLayout.setVisibility(GONE);
	}

	public void setTitle(int[] title) {
		list.clear();//首先清除原来的标签栏目

		titleLayout.removeAllViews();
		for (int i = 0; i < title.length; i++) {
			// 文字层,文字图片和数字整合在这层的父层,先加进来
			MultiTitleItem text = new MultiTitleItem(context);
			text.setText(title[i]);
			text.setLayoutParams(textLP);
			titleLayout.addView(text);

			View gap = new View(context);
			gap.setVisibility(gapVisibility);
			gap.setBackgroundColor(getColor(R.color.mutitle_gap));
			gap.setLayoutParams(gapLP);
			titleLayout.addView(gap);

			list.add(text);
		}
		// Same trailing-gap removal as the String[] version.
		titleLayout.removeViewAt(titleLayout.getChildCount() - 1);
		initRes();
		animationLayout.setVisibility(VISIBLE);
	}

	public void setGapVisibily(int v) {
		gapVisibility = v;
	}

	public void setTitle(String[] title, int pos) {
		setTitle(title);
		setChecked(pos);
	}

	public void setTitle(int[] title, int pos) {
		setTitle(title);
		setChecked(pos);
	}

	public void setOrderBtnVisibility(int i) {
		if (orderBtn != null) {
			orderBtn.setVisibility(i);
			// Padding of 50*scalX keeps tabs and highlight clear of the 34*scalX button placed
			// 5*scalX from the right edge; GONE releases that space.
			if (i == GONE) {
				paddingRight = 0;
			} else {
				paddingRight = (int) (50 * scalX);
			}
			titleLayout.setPadding(0, 0, paddingRight, 0);
			animationLayout.setPadding(0, 0, paddingRight, 0);
		}
	}

	/**
	 * 
	 * @param s
	 *            number String
	 */
	public void setNum(String[] s) {
		setNum(s, true);
	}

	public void setNum(String[] s, boolean Visibility) {
		// Iterates the current items, so s needs at least list.size() entries; a null entry
		// becomes an empty number, a non-null one is wrapped in parentheses, e.g. "5" shows as
		// "(5)".
		for (int i = 0; i < list.size(); i++) {
			if (s[i] != null) {
				list.get(i).setNum("(" + s[i] + ")", Visibility);
			} else {
				list.get(i).setNum("", Visibility);
			}
		}
	}

	public void setOnClick(View.OnClickListener l, int pos) {
		if (list.size() > pos) {
			list.get(pos).setOnClickListener(l);
		}
	}

	/**
	 * A pos outside 0..size-1 leaves every item unchecked without failing, but is still stored in
	 * bidNow.
	 */
	public void setChecked(int pos) {
		bidNow = pos;
		int size = list.size();
		for (int i = 0; i < size; i++) {
			if (i == pos) {
				list.get(i).setBackgroundResource(checkedRes);
				list.get(i).setTextColor(getColor(R.color.title_pressed));
				list.get(pos).setNumColor(getColor(R.color.title_pressed));
			} else {
				list.get(i).setBackgroundResource(uncheckedRes);
				list.get(i).setTextColor(getColor(R.color.title_unpressed));
				list.get(i).setNumColor(getColor(R.color.title_unpressed));
			}
		}
	}

	public void setOrderBtnOnClick(View.OnClickListener l) {
		if (orderBtn != null) {
			orderBtn.setOnClickListener(l);
		}
	}

	public void setOrderBtnChecked(boolean b) {
		if (orderBtn != null) {
			isChecked = b;
			if (b) {
				orderBtn.setBackgroundResource(R.drawable.btn_order_open);
			} else {
				orderBtn.setBackgroundResource(R.drawable.btn_order);
			}
		}
	}

	public boolean isOrderBtnChecked() {
		return isChecked;
	}

	public void setMultiTileItemGone(int pos) {
		if (pos < list.size()) {
			list.get(pos).setVisibility(GONE);
		}
	}

	/**
	 * 始终保持animationView的起始位置和长度与背景的宽度相同。 分成了两个部分，背景和动画layout设置为相同的pos和flag
	 * 
	 * @param pos
	 */
	private void setPosition(int pos) {
		int size = list.size();

		// With no items the margins are reset instead of dividing by zero.
		if (size == 0) {
			animationPortLP.setMargins(0, 0, 0, 0);
			animationLandLP.setMargins(0, 0, 0, 0);
		} else {
			// Left margin is the slot's start in the padded width: width 480, paddingRight 50, pos
			// 1, size 3 gives 430*1/3 = 143 (integer division).
			animationPortLP.setMargins((width - paddingRight) * pos / size, 0, 0,
					0);
			animationLandLP.setMargins((height - paddingRight) * pos / size, 0, 0,
					0);
		}

		for (int i = 0; i < size; i++) {
			if (i == pos) {
				list.get(i).setBackgroundResource(checkedRes);
			} else {
				list.get(i).setBackgroundResource(uncheckedRes);
			}
		}
	}

	/**
	 * @param pos
	 *            运行一个滑动的animation
	 *            比较前标签的pos和点击后标签的pos，两个标签距离递进排列。 先不用管比标签有多长，主要算出pos的距离和flag.
	 */
	private void startAnimation(final int pos) {
		// Target left edge uses the display width rather than the width field, e.g. widthPixels
		// 480, no padding, pos 2 of 3 gives x = 320.
		final int x = (context.getResources().getDisplayMetrics().widthPixels - paddingRight)
				* pos / list.size();

		// The translation is relative to the view's current left, so the slide covers only the
		// distance still to go.
		int flag = x - animationView.getLeft();
		TranslateAnimation animation = new TranslateAnimation(0, flag, 0, 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {
				// On end the translation is cleared and the final spot is set through layout
				// params, so the view does not jump back.
				update(x);
				setBtnEnabled(true);

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
				isRunning = true;
				// Tabs are disabled for the duration so a second tap cannot start a competing
				// slide.
				setBtnEnabled(false);
			}
		});
		// Skipped while a slide is running or when the highlight already sits at the target.
		if (!isRunning && x != animationView.getLeft()) {
			animationView.startAnimation(animation);
		}

	}

	private void update(int x) {
		isRunning = false;
		animationView.clearAnimation();
		// Params are rebuilt, which resets their margins; setPosition below writes the new margin
		// into the same objects just assigned.
		animationPortLP = new LinearLayout.LayoutParams((width - paddingRight)
				/ 3, (int) (58 * scalX));
		animationLandLP = new LinearLayout.LayoutParams((height - paddingRight)
				/ 3, (int) (58 * scalX));
		if (mode == MODE_LAND) {
			animationView.setLayoutParams(animationLandLP);
		} else {
			animationView.setLayoutParams(animationPortLP);
		}
		// Recovers the slot index from the pixel target: 3 items, x = 160, widthPixels 480 gives
		// round(480/480) = 1.
		int pos = Math.round((float) (list.size() * x)
				/ (float) (context.getResources().getDisplayMetrics().widthPixels));

		setPosition(pos);
	}

	private void setBtnEnabled(boolean b) {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setEnabled(b);
		}
	}

	public void changeToLandMode() {
		mode = MODE_LAND;
		// Margins are computed for both orientations before the landscape params are attached to
		// the highlight.
		setPosition(bidNow);
		animationView.setLayoutParams(animationLandLP);
	}

	public void changeToPortMode() {
		mode = MODE_PORT;
		setPosition(bidNow);
		animationView.setLayoutParams(animationPortLP);
	}
}
