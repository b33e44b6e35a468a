/*
 * Combines a ViewPager and its tab strip with a grid of all tabs that can slide down over the
 * content. The grid is hidden by translating it upward by a distance measured on the first measure
 * pass. The expand button, a grid item click or a tap below the open grid toggles between the two
 * states. toggle fades the tab strip and title, rotates the button and runs a SlideAnimation; its
 * listener flips expanded and clears animating when the slide ends, and until then further toggles
 * are dropped.
 */
package com.viewpagerindicator;

import android.content.Context;
import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.animation.AnimatorProxy;
import com.obmelin.R;

/**
 * Wrapper for a ViewPager and our TabPageIndicator wrapped in an extra viewgroup
 * that allows to be expanded together with a grid of tabs.
 */
public class ExpandableTabPagerIndicator extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener  {

    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    
    private View expandButton;
    private GridView expandTabs;
    private TextView expandTitle;

    /**
     * expanded changes only when a slide ends, so during an animation it still describes the state
     * being left.
     */
    private boolean expanded;
    private boolean firstMeasure = true;
    private boolean animating;
    private boolean expandable = true;
    /**
     * These four are captured once in the first onMeasure and never updated, so later size changes
     * do not move the limits.
     */
    private int gridHeight;
    private int tabHeight;
    private int interceptLimit;
    private int collapsedTranslation;

    public ExpandableTabPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ExpandableTabPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
    	// Reads index 0 of the ExpandableTabPagerIndicator styleable, defaulting to true; when
    	// false, the button and grid are hidden while the ViewPager and tab strip stay.
    	expandable=context.obtainStyledAttributes(attrs, R.styleable.ExpandableTabPagerIndicator)
    			.getBoolean(0, true);
        LayoutInflater.from(getContext()).inflate(R.layout.vpi__expandable_tab_indicator_viewpager, this, true);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        expandButton = findViewById(R.id.expand_btn);
        tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        expandTabs = (GridView) findViewById(R.id.expand_tabs);
        expandTitle = (TextView) findViewById(R.id.expand_title);
        expandButton.setOnClickListener(this);
        expandTabs.setOnItemClickListener(this);
        if(!expandable) {
        	expandButton.setVisibility(View.GONE);
        	expandTabs.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (firstMeasure) {
        	firstMeasure = false;
            // Example: a 300 px grid and a 48 px tab strip at y 0 give interceptLimit 348 and
            // collapsedTranslation -252, so the grid is pushed up 252 px when collapsed and sits
            // at +48, below the strip, when expanded.
            gridHeight = expandTabs.getMeasuredHeight();
        	tabHeight = tabIndicator.getMeasuredHeight();
        	View tabView = tabIndicator;
        	interceptLimit = (int) (AnimatorProxy.NEEDS_PROXY ? AnimatorProxy.wrap(tabView).getY() : tabView.getY()) + tabHeight + gridHeight;
        	collapsedTranslation = -expandTabs.getMeasuredHeight() + tabIndicator.getMeasuredHeight();
        	ViewHelper.setTranslationY(expandTabs, collapsedTranslation);       	
        	ViewGroup.LayoutParams lp = expandTitle.getLayoutParams();
        	// The title replaces the tab strip while expanded, so it gets the same height.
        	lp.height = tabHeight;
        	expandTitle.setLayoutParams(lp);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a DOWN below the open grid is intercepted; children keep every other touch, and
        // after interception the rest of that gesture comes to onTouchEvent.
        if (!expanded || MotionEventCompat.getActionMasked(ev) != MotionEvent.ACTION_DOWN || !isBelowThreshold(Math.round(ev.getY()))) {
            return super.onInterceptTouchEvent(ev);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (expanded) {
        	int action = MotionEventCompat.getActionMasked(ev);
        	int y = Math.round(ev.getY());
        	if (isBelowThreshold(y)) {
        		// DOWN must return true to receive the matching UP; the UP below the grid then
        		// collapses it, so a tap outside the grid closes it.
        		if (action == MotionEvent.ACTION_DOWN) {
        			return true;
        		} else if (action == MotionEvent.ACTION_UP) {
        			collapse();
        		    return true;
        		}
        	}
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Returns whether the given Y lies below the expanded tab grid.
     */
    private boolean isBelowThreshold(int y) {
        return y > interceptLimit;
    }

    private void toggle() {
        // Calls made during a running slide are dropped, since only ToggleListener clears
        // animating.
        if (!animating) {
        	Animation fadeIn = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        	Animation fadeOut = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        	
        	// Collapsing shows the tab strip again, hides the title and rotates the button from
        	// 180 back to 0 degrees.
        	if (expanded) {
        		tabIndicator.startAnimation(fadeIn);
        		tabIndicator.setVisibility(View.VISIBLE);
        		
        		expandTitle.startAnimation(fadeOut);
        	    expandTitle.setVisibility(View.GONE);

        	    ObjectAnimator animator = ObjectAnimator.ofFloat(expandButton, "rotation", new float[] {180F, 0F});
        	    animator.setupStartValues();
        	    animator.start();
        	} else {
        		// Expanding does the reverse, turning the button to 180 degrees.
        		tabIndicator.startAnimation(fadeOut);
        		tabIndicator.setVisibility(View.GONE);
        		
        		expandTitle.startAnimation(fadeIn);
        	    expandTitle.setVisibility(View.VISIBLE);

        	    ObjectAnimator animator = ObjectAnimator.ofFloat(expandButton, "rotation", new float[] {0F, 180F});
        	    animator.setupStartValues();
        	    animator.start();
        	}
            
            // SlideAnimation reads expanded in its constructor, so it must be created before
            // expanded flips.
            expandTabs.startAnimation(new SlideAnimation());
            animating = true;
        }
    }

    private void collapse() {
        if (expanded) {
            toggle();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == expandButton) {
            toggle();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Grid position i is used directly as the pager page index.
        viewPager.setCurrentItem(i);
        collapse();
    }

    private final class SlideAnimation extends Animation {

        private int startTranslation;
        private int translationDelta;
        private SlideAnimation() {
                // From expanded, the grid moves from tabHeight to tabHeight - gridHeight, which
                // equals collapsedTranslation; from collapsed, it travels the same gridHeight back
                // to tabHeight.
                if (expanded) {
                    startTranslation = tabHeight;
                    translationDelta = -gridHeight;
                } else {
                    startTranslation = collapsedTranslation;
                    translationDelta = gridHeight;
                }
                setDuration(200);
                setAnimationListener(new ToggleListener());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // interpolatedTime runs from 0 to 1; with a start of -252 and a delta of 300, halfway
            // gives -102.
            int y = startTranslation + Math.round(translationDelta * interpolatedTime);
    	    ViewHelper.setTranslationY(expandTabs, y);
        }
    }

    private final class ToggleListener implements Animation.AnimationListener {

        private ToggleListener() {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Clearing animating and flipping expanded together at the end keeps both fields in
            // step with the grid's final position.
            animating = false;
            expanded = !expanded;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
