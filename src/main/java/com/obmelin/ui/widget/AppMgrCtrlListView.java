/*
 * Builds a relative layout that stacks a pinned-header list, a hidden sort panel, a hidden bottom
 * control bar, a hidden full-size upgrade overlay and a top strip holding a hidden loading
 * indicator, and exposes methods to show, hide and configure each. The order of the init calls
 * sets z-order, because RelativeLayout draws later children above earlier ones, so the list sits
 * under everything else. The sort panel and control bar animate in and out, guarded by orderAnim
 * and ctrBtnAnim. Those flags are raised when a hide animation starts and cleared when it ends, so
 * show and hide calls made during a hide do nothing. Scrolling the list closes an open sort panel.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obmelin.R;

public class AppMgrCtrlListView extends DGRelativeLayout {

    /**
     * Hard-coded rather than generated, so it must stay unique among ids in the same view
     * hierarchy for a lookup by id to reach the top strip.
     */
    private static final int ID_TOP = 500001;

    /**
     * Vertical container pinned to the parent top; it holds only the loading indicator.
     */
    private LinearLayout  bottomLayout;
    PinnedHeaderListView  listView;
    DGLoading             loadingItem;
    OrderView             orderView;
    DownsMgrCtrlBtn       ctrBtn;
    private MultiUpgradeLayout multiUpgradeLayout;

    /**
     * True from the start to the end of the sort panel's hide animation; while it is set,
     * showOrderView and hideOrderView return without acting.
     */
    private boolean orderAnim;
    /**
     * Same role as orderAnim, for the control bar's slide-out animation.
     */
    private boolean ctrBtnAnim;

    public AppMgrCtrlListView(Context context) {
        super(context);
        init();
    }

    /**
     * The list's scroll listener reads orderView when a scroll happens, so initOrderView must have
     * run before any scroll event arrives.
     */
    private void init() {
        initListView();
        initOrderView();
        initDownsMgrCtrlBtn();
        initMultiUpgradeLayout();
        initTopLayout();
    }

    /**
     * No layout params are set, so addView gives the panel RelativeLayout's default wrap-content
     * params with no rules, placing it at the top-left above the list.
     */
    private void initOrderView() {
        orderView = new OrderView(context);
        orderView.setVisibility(View.GONE);
        addView(orderView);
    }

    @SuppressWarnings("deprecation")
    private void initListView() {
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        listView = new PinnedHeaderListView(context);
        listView.setOnScrollListener(new AbsListView.OnScrollListener(){

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, 
                int totalItemCount) {
            }

            // Any scroll state change, including the one fired as a drag begins, closes an open
            // sort panel through its animation.
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (orderView.getVisibility() == View.VISIBLE) {
                    hideOrderView();
                }
            }});

        listView.setLayoutParams(lp);
        this.addView(listView);
    }

    @SuppressWarnings("deprecation")
    private void initMultiUpgradeLayout() {
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        multiUpgradeLayout = new MultiUpgradeLayout(context);
        multiUpgradeLayout.setOnTouchListener(new OnTouchListener(){

            // Any touch on the overlay hides it; returning false leaves the event unconsumed, so
            // the view's own touch handling still runs.
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    multiUpgradeLayout.setVisibility(View.GONE);
                }
                multiUpgradeLayout.setVisibility(View.GONE);
                return false;
            }});
        multiUpgradeLayout.setLayoutParams(lp);
        // Starts hidden and appears only through showMultiUpgradeLayout.
        multiUpgradeLayout.setVisibility(View.GONE);
        this.addView(multiUpgradeLayout);
    }
    @SuppressWarnings("deprecation")
    private void initTopLayout(){
        // Full width and only as tall as its content, pinned to the parent top.
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        bottomLayout = new LinearLayout(context);
        bottomLayout.setId(ID_TOP);
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        bottomLayout.setLayoutParams(lp);
        loadingItem = new DGLoading(context);
        loadingItem.setVisibility(View.GONE);
        bottomLayout.addView(loadingItem);
        this.addView(bottomLayout);
    }

    public void setLoadingItemGone() {
        loadingItem.setVisibility(View.GONE);
    }

    public void setLoadingItemVisible() {
        loadingItem.setVisibility(View.VISIBLE);
    }

    public MultiUpgradeLayout getMultiUpgradeLayout() {
        return multiUpgradeLayout;
    }

    public void showMultiUpgradeLayout() {
        multiUpgradeLayout.setVisibility(View.VISIBLE);
    }

    public void hideMultiUpgradeLayout() {
        multiUpgradeLayout.setVisibility(View.GONE);
    }

    /**
     * The panel is made visible before the scale-out starts so the animation has something to
     * draw. No flag is raised here, so a repeated call restarts the animation.
     */
    public void showOrderView() {
        if (!orderAnim) {
            orderView.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.orderview_scale_out);
            orderView.startAnimation(animation);
        }
    }

    public void hideOrderView() {
        // Skipped when the panel is already hidden or a hide is running. The panel becomes GONE
        // only in onAnimationEnd, so it stays drawn for the whole scale-in, and clearAnimation
        // drops the finished animation before the flag is released.
        if (!orderAnim && orderView.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.orderview_scale_in);
            animation.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {
                    orderAnim = true;
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    orderView.setVisibility(View.GONE);
                    orderView.clearAnimation();
                    orderAnim = false;
                }
            });
            orderView.startAnimation(animation);
        }
    }

    public void showCtrlBtn() {
        if (!ctrBtnAnim) {
            ctrBtn.setVisibility(View.VISIBLE);
            // The animation runs on the button's inner anim view rather than on ctrBtn itself. The
            // platform overshoot interpolator makes the slide-in pass its end point and settle
            // back.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
            animation.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.overshoot_interpolator));
            ctrBtn.getAnimView().startAnimation(animation);
        }
    }

    public void hideCtrlBtn() {
        // Mirrors hideOrderView: visibility goes to GONE only when the slide-out ends, and
        // ctrBtnAnim stays true in between.
        if (!ctrBtnAnim) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_left_out);
            animation.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {
                    ctrBtnAnim = true;
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    ctrBtn.setVisibility(View.GONE);
                    ctrBtn.getAnimView().clearAnimation();
                    ctrBtnAnim = false;
                }
            });

            ctrBtn.getAnimView().startAnimation(animation);
        }
    }

    @SuppressWarnings("deprecation")
    private void initDownsMgrCtrlBtn() {
        // Full width and pinned to the parent bottom, so it overlays the lower edge of the list
        // when shown.
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ctrBtn = new DownsMgrCtrlBtn(context);
        ctrBtn.setLayoutParams(lp);
        ctrBtn.setVisibility(View.GONE);
        addView(ctrBtn);
    }

    public void setOrderLabel(int resId) {
        orderView.setOrderLabel(resId);
    }

    public void setOrderRadioBtnText(int[] str) {
        orderView.setRadioBtnText(str);
    }

    public void setOrderBtnOnClick(View.OnClickListener listener, int position) {
        orderView.setOrderBtnOnClick(listener, position);
    }

    public void setOrderBtnChecked(int position) {
        orderView.setOrderBtnChecked(position);
    }

    public void setCtrlBtnTitle(int[] resArr) {
        ctrBtn.setTitle(resArr);
    }

    public void setCtrlBtnTitle(String[] str) {
        ctrBtn.setTitle(str);
    }

    public void setCtrlBtnOnClick(View.OnClickListener listener, int position) {
        ctrBtn.setOnClick(listener, position);
    }

    public PinnedHeaderListView getListView() {
        return listView;
    }

    /**
     * Applies at once with no animation and ignores orderAnim. If this runs during a hide
     * animation, onAnimationEnd still sets the panel GONE when that animation finishes.
     */
    public void setOrderViewVisibility(int visibility) {
        orderView.setVisibility(visibility);
    }

    public void setCtrlBtnVisibility(int visibility) {
        ctrBtn.setVisibility(visibility);
    }

    /**
     * Reports true while the hide animation is still running, because the panel only becomes GONE
     * when that animation ends.
     */
    public boolean isOrderViewShowing() {
        return orderView.getVisibility() == View.VISIBLE;
    }

    public boolean isCtrlBtnShowing() {
        return ctrBtn.getVisibility() == View.VISIBLE;
    }

}
