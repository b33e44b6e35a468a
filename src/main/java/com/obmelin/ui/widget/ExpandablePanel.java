package com.obmelin.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.download.model2.Keyed;
import app.ui.detail.ExpandAnimationListener;

import com.obmelin.R;

/**
 * A panel that can be expanded and collapsed by clicking on a designated handle
 * view. The handle, the content and the optional arrow view are referenced by
 * XML attributes.
 */
public class ExpandablePanel extends LinearLayout {

    /**
     * Must be non-zero: the constructor throws otherwise, and onFinishInflate throws if no child
     * has this id.
     */
    public final int handleId;

    public final int contentId;
    public final int arrowId;

    public View handleView;

    public View contentView;
    public ImageView arrowView;
    /** The same arrow, under the name the expand animation uses. */
    public ImageView expandIcon;

    public int collapsedHeight = 0;
    public int contentHeight = 0;
    public int animationDuration = 0;

    public OnExpandListener expandListener = new NoOpExpandListener();

    public boolean expanded = false;
    public boolean expandable = true;

    public int collapsedIconRes;

    public int expandedIconRes;

    public ExpandablePanel(Context context) {
        this(context, null);
    }

    public ExpandablePanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Process XML attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpanablePanel, 0, 0);

        // The dimension is truncated to whole pixels. With no attribute it is 0, so the content
        // starts fully hidden.
        collapsedHeight = (int) a.getDimension(1, 0.0f);
        // Default 330 ms; used for both the height animation and the arrow rotation.
        animationDuration = a.getInteger(0, 330); // default of .33 seconds

        // Only checked for non-zero here; children are not inflated yet, so their existence is
        // checked in onFinishInflate.
        handleId = a.getResourceId(3, 0);
        if (handleId == 0) {
            throw new IllegalArgumentException(
                    "The handle attribute is required and must refer to a valid child.");
        }

        contentId = a.getResourceId(2, 0);
        if (contentId == 0) {
            throw new IllegalArgumentException(
                    "The content attribute is required and must refer to a valid child.");
        }

        // Optional: when no child matches, arrowView stays null and every arrow step is skipped.
        arrowId = a.getResourceId(4, 0);

        collapsedIconRes = a.getResourceId(5, R.drawable.ic_expand_collapsed);
        expandedIconRes = a.getResourceId(6, R.drawable.gift_receive_arrow_up);

        a.recycle();
    }

    /**
     * Simple ListenerClass for the Expand and Collapse events.
     */
    public static interface OnExpandListener {

        public void onExpand(View handle, View content, int index, Keyed keyed);

        public void onCollapse(View handle, View content, int index, Keyed keyed);

    }

    /** The older form of OnExpandListener used by sectioned adapters. */
    public interface ExpandablePanelListener extends OnExpandListener {
        void onExpandPanel(View handle, View content, int index, Keyed keyed);

        void onCollapsePanel(View handle, View content, int index, Keyed keyed);

        @Override
        default void onExpand(View handle, View content, int index, Keyed keyed) {
            onExpandPanel(handle, content, index, keyed);
        }

        @Override
        default void onCollapse(View handle, View content, int index, Keyed keyed) {
            onCollapsePanel(handle, content, index, keyed);
        }
    }

    /** The name item rows and adapters use for OnExpandListener. */
    public interface ExpandStateListener extends OnExpandListener {
    }

    /**
     * Rotates 0 to 180 degrees about the view centre and keeps the end pose through fillAfter. The
     * click handler passes the expanded state from before the toggle.
     */
    public Animation createArrowAnimation(final boolean isExpand, long durationMillis) {
        final RotateAnimation rotateAnimation1 = new RotateAnimation(0f, 180f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation1.setDuration(durationMillis);
        rotateAnimation1.setAnimationListener(new ExpandAnimationListener(this, isExpand));
        rotateAnimation1.setFillAfter(true);
        return rotateAnimation1;
    }

    /**
     * Default listener, so the click handler can call expandListener without a null check unless
     * null is set explicitly.
     */
    public class NoOpExpandListener implements OnExpandListener {

        public void onExpand(View handle, View content,int color,Keyed data) {
        }

        public void onCollapse(View handle, View content,int color,Keyed data) {
        }
    }

    /**
     * Binds the handle, content and arrow views declared by the XML attributes.
     */
    @Override
    public void onFinishInflate() {

        super.onFinishInflate();

        handleView = findViewById(handleId);
        if (handleView == null) {
            throw new IllegalArgumentException(
                    "The handle attribute is must refer to an existing child.");
        }

        contentView = findViewById(contentId);
        if (contentView == null) {
            throw new IllegalArgumentException(
                    "The content attribute must refer to an existing child.");
        }

        // The cast requires the arrow child, if present, to be an ImageView.
        arrowView = (ImageView) findViewById(arrowId);
        expandIcon = arrowView;

        // Setting the content view to initialize to the collapsed height
        final ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        // Matches the initial expanded == false state, so the first click expands.
        lp.height = collapsedHeight;
        contentView.setLayoutParams(lp);

        // Clicking the handle toggles the expansion of the contentView.
        handleView.setOnClickListener(new HandleClickListener());

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Store the content height, measured without a height limit.
        contentView.measure(widthMeasureSpec, MeasureSpec.UNSPECIFIED);
        // Measured only once: after contentHeight becomes positive, later measures and content
        // changes keep it unless setContentHeight is called.
        contentHeight = contentHeight > 0 ? contentHeight : contentView.getMeasuredHeight();

        // Content shorter than the collapsed height has nothing to reveal, so a separate handle is
        // hidden. A handle that is also the arrow follows expandable in both branches.
        if (contentHeight < collapsedHeight) {
            if (handleView == arrowView) {
                handleView.setVisibility(expandable ? View.VISIBLE : View.GONE);
            } else {
                handleView.setVisibility(View.GONE);
            }
        } else {
            if (handleView == arrowView) {
                handleView.setVisibility(expandable ? View.VISIBLE : View.GONE);
            } else {
                handleView.setVisibility(View.VISIBLE);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * This animation class is responsible for modifying the height of the
     * contentView in order to create the expand/collapse effect.
     */
    public class HeightAnimation extends Animation {

        public final int startHeight;
        public final int heightDelta;

        public HeightAnimation(int startHeight, int endHeight) {
            this.startHeight = startHeight;
            // Negative when collapsing, so the same formula shrinks the view.
            this.heightDelta = endHeight - startHeight;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            final ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            // Example: start 100, end 300, interpolatedTime 0.5 gives 100 + 200 * 0.5 = 200.
            lp.height = (int) (startHeight + heightDelta * interpolatedTime);
            contentView.setLayoutParams(lp);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    public class HandleClickListener implements OnClickListener {
        @Override
        public void onClick(final View view) {
            if (!expandable) {
                return;
            }
            Animation animation = contentView.getAnimation();
            // A new toggle starts only when no height animation is running. Otherwise the click is
            // deferred.
            if (animation == null || !animation.hasStarted() || animation.hasEnded()) {
                // Analyze the contentView to determine the required
                // animation
                if (expanded) {
                    animation = new HeightAnimation(contentHeight, collapsedHeight);
                    // The third argument carries animationDuration and the Keyed argument is
                    // always null. Listeners run before the animation starts.
                    expandListener.onCollapse(handleView, contentView, animationDuration, null);
                } else {
                    animation = new HeightAnimation(collapsedHeight, contentHeight);
                    expandListener.onExpand(handleView, contentView, animationDuration, null);


                }

                // Set how long this animation should last
                animation.setDuration(animationDuration);

                // Start the animation
                contentView.startAnimation(animation);


                if (arrowView != null) {
                    Animation rotaAnimation = createArrowAnimation(expanded, animationDuration);
                    arrowView.setVisibility(View.VISIBLE);
                    arrowView.startAnimation(rotaAnimation);
                }

                // Toggle the state of the contentView
                expanded = !expanded;
            } else {
                // Replays the click once the running animation ends. The replay goes through the
                // same check, so a click during an animation toggles again afterwards. This
                // replaces any earlier listener on that animation.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.performClick();
                    }
                });
            }

        }
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////////
    // Public Methods
    // //////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Set the expand / collapse listener to be notified when the user toggles
     * the widget state.
     * 
     * @param l Listener to notify when user toggles the expandable panel.
     */
    public void setOnExpandListener(OnExpandListener l) {
        expandListener = l;
    }

    /**
     * In case the programmer wishes to handle clicks on the handle themselves,
     * provide a convenience method for doing so.
     * 
     * @param l Listener that will receive onClick() events for the handle.
     */
    public void setHandleClickListener(OnClickListener l) {
        // Replaces HandleClickListener, so the panel no longer toggles itself. handleView is only
        // set after onFinishInflate.
        handleView.setOnClickListener(l);
    }

    /**
     * expanded is stored even when not expandable, but then the height and arrow stay as they are.
     * Changes are immediate, with no animation.
     */
    public void collapse() {
        setExpand(false);
    }

    public void setExpand(boolean expand) {
        this.expanded = expand;
        if (!expandable) {
            return;
        }

        final ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        if (expanded) {
            // contentHeight is still 0 until the first measure or setContentHeight.
            lp.height = contentHeight;
            contentView.setLayoutParams(lp);
            expandListener.onExpand(handleView, contentView, 0, null);
        } else {
            // Collapses to 0, not collapsedHeight, and onCollapse is not called.
            lp.height = 0;
            contentView.setLayoutParams(lp);
        }

        if (arrowView != null) {
            // Sets a static icon instead of rotating, so any rotation left by fillAfter still
            // applies on top of it.
            arrowView.setImageResource(expand ? expandedIconRes : collapsedIconRes);
        }
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setCollapsedHeight(int collapsedHeight) {
        this.collapsedHeight = collapsedHeight;
    }

    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    /**
     * Only the arrow changes here. A separate handle picks up the new value at the next measure.
     */
    public void setExpandAble(boolean expandable) {
        this.expandable = expandable;
        int visibility = expandable ? View.VISIBLE : View.GONE;
        if (arrowView != null) {
            arrowView.setVisibility(visibility);
        }
    }

}
