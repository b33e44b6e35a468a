/*
 * A full-screen container that stacks a list, a hidden order panel, a hidden bottom control strip
 * and a hidden centred image, in that drawing order. Scrolling the list hides the order panel. The
 * show and hide methods animate the panel and the strip, and two flags make them ignore requests
 * while a hide animation is running. The remaining public methods forward labels, titles and click
 * listeners to the panel and the strip.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obmelin.R;
import com.obmelin.system.SystemUtil;

/**
 * 下载管理界面容器
 *
 */
public class DownsMgrCtrlListView extends DGRelativeLayout {
	
	DownsMgrCtrlBtn ctrBtn;
	OrderView orderView;
	DGListView listView;
	private ImageView safa;
	private RelativeLayout.LayoutParams safaLP;
	/**
	 * True only from the start to the end of the strip's hide animation; show and hide both do
	 * nothing meanwhile.
	 */
	private boolean ctrBtnAnim;
	/**
	 * Same rule for the order panel's hide animation; the panel's show animation never sets it.
	 */
	private boolean orderAnim;

	public DownsMgrCtrlListView(Context context) {
		super(context);
		init();
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	private void init() {
		// The list is added first so the panel, strip and image draw above it. Its scroll listener
		// reads orderView only after init has assigned it.
		initListView();
		initOrderView();
		initDownsMgrCtrlBtn();
		initSafa();
	}

	private void initSafa() {
		safaLP = new RelativeLayout.LayoutParams(getIntForScalX(250), getIntForScalX(290));
		safaLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		safa = new ImageView(context);
		safa.setLayoutParams(safaLP);
		safa.setBackgroundResource(R.drawable.safa);
		safa.setVisibility(View.GONE);
		addView(safa);
	}
	
	public void showSafa(){
		safa.setVisibility(View.VISIBLE);
	}
	
	public void hideSafa(){
		safa.setVisibility(View.GONE);
	}

	private void initOrderView() {
		orderView = new OrderView(context);
		orderView.setVisibility(View.GONE);
		addView(orderView);
	}

	private void initListView() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		listView = new DGListView(context, SystemUtil.getHandler(), DGListView.MODE_FILL_BOTTOM);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change of scroll state, including the start of a drag or fling, closes an
				// open order panel.
				if(orderView.getVisibility() == View.VISIBLE)
					hideOrderView();
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Row positions are forwarded to the list's own OnScroll method.
				listView.OnScroll(firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		listView.setLayoutParams(lp);
		addView(listView);
	}
	
	public void showOrderView(){
		if(!orderAnim){
			// The show animation sets no flag, so a hide request can start while it is still
			// running.
			orderView.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.orderview_scale_out);
			orderView.startAnimation(animation);
		}
	}
	
	public void hideOrderView(){
		if(!orderAnim){
			// The panel stays visible through the hide animation and is set to GONE only in
			// onAnimationEnd, so isOrderViewShowing still returns true meanwhile.
			if(orderView.getVisibility() == View.VISIBLE){
				Animation animation = AnimationUtils.loadAnimation(context, R.anim.orderview_scale_in);
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						orderAnim = true;
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						orderView.setVisibility(View.GONE);
						orderView.clearAnimation();
						orderAnim = false;
					}
				});
				orderView.startAnimation(animation);
			}
		}
	}
	
	public void showCtrlBtn(){
		if(!ctrBtnAnim){
			// The outer strip becomes visible at once, while only its inner row slides in, with an
			// overshoot at the end.
			ctrBtn.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
			animation.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.overshoot_interpolator));
			ctrBtn.getAnimView().startAnimation(animation);
		}
	}
	
	public void hideCtrlBtn(){
		// Unlike hideOrderView, this does not check visibility, so calling it on a hidden strip
		// still runs the animation and sets GONE again.
		if(!ctrBtnAnim){
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_left_out);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					ctrBtnAnim = true;
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					ctrBtn.setVisibility(View.GONE);
					ctrBtn.getAnimView().clearAnimation();
					ctrBtnAnim = false;
				}
			});
			ctrBtn.getAnimView().startAnimation(animation);
		}
	}
	
	private void initDownsMgrCtrlBtn(){
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ctrBtn = new DownsMgrCtrlBtn(context);
		ctrBtn.setLayoutParams(lp);
		ctrBtn.setVisibility(View.GONE);
		addView(ctrBtn);
	}
	
	public void setOrderLabel(int resId){
		orderView.setOrderLabel(resId);
	}
	
	public void setOrderRadioBtnText(int[] str){
		orderView.setRadioBtnText(str);
	}
	
	public void setOrderBtnOnClick(OnClickListener l, int which){
		orderView.setOrderBtnOnClick(l, which);
	}
	
	public void setOrderBtnChecked(int which){
		orderView.setOrderBtnChecked(which);
	}
	
	public void setCtrlBtnTitle(int[] resArr){
		ctrBtn.setTitle(resArr);
	}
	
	public void setCtrlBtnTitle(String[] str){
		ctrBtn.setTitle(str);
	}
	
	public void setCtrlBtnOnClick(OnClickListener l, int which){
		ctrBtn.setOnClick(l, which);
	}
	
	public DGListView getDGListView(){
		return listView;
	}

	public void setOrderViewVisibility(int visibility) {
		// Sets visibility directly, with no animation and no change to the animation flags.
		orderView.setVisibility(visibility);
	}

	public void setCtrlBtnVisibility(int visibility) {
		ctrBtn.setVisibility(visibility);
	}
	
	public boolean isOrderViewShowing(){
		return orderView.getVisibility() == View.VISIBLE;
	}
	
	public boolean isCtrlBtnShowing(){
		return ctrBtn.getVisibility() == View.VISIBLE;
	}
	
}
