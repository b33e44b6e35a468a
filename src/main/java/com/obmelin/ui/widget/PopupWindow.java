/*
 * Holds the settings of a popup window and reapplies them to an already-attached popup view
 * through the WindowManager. updatePosition sets x and y, chooses a window animation, rebuilds the
 * window flag bits it manages from the boolean settings, and then calls updateViewLayout. The
 * scroll listener calls updatePosition with the view's current x and y while the anchor and popup
 * view exist. The public no-argument constructor chains through the byte and char constructors to
 * the defaults, while the styled constructor also reads the background drawable from the
 * PopupWindow styleable.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.obmelin.R;

import java.lang.ref.WeakReference;

public class PopupWindow {
    /**
     * Held weakly so the popup does not keep the anchor alive; the scroll listener returns once it
     * is cleared.
     */
    private WeakReference<View> anchorRef;
    private int animationStyle;
    private boolean aboveAnchor;
    private Drawable aboveBackground;
    private boolean altFocusable;
    private int anchorLocation[];
    private View anchorView;
    private int attachMode;
    private Drawable background;

    private Drawable belowBackground;

    private Context context;
    private boolean dropDown;
    private int fullHeight;
    private int fullWidth;
    private int height;
    private boolean focusable;
    private boolean layoutNoLimits;
    private boolean outsideTouchable;
    private View popupView;
    private int screenLocation[];
    /**
     * Reapplies the current position on scroll, keeping the flags and animation in step as well.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener;
    private boolean showing;
    private boolean splitTouch;
    private boolean touchModal;
    private Rect visibleFrame;
    private WindowManager windowManager;
    private int width;
    private int xOffset;
    private int yOffset;

    /**
     * Sets the same defaults as the styled constructor; showing is still false, so the else branch
     * always runs and, with no context set, windowManager stays null.
     */
    private PopupWindow(char foo) {

        this.attachMode = 0;
        this.focusable = true;
        this.splitTouch = false;
        this.touchModal = true;
        this.outsideTouchable = true;
        this.screenLocation = new int[2];
        this.anchorLocation = new int[2];
        this.visibleFrame = new Rect();
        this.layoutNoLimits = false;
        this.animationStyle = -1;
        this.scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            public final void onScrollChanged() {
                View anchor = anchorRef != null ? anchorRef.get() : null;
                if(anchor == null || popupView == null) {
                    return;
                }
                WindowManager.LayoutParams p = (WindowManager.LayoutParams)popupView.getLayoutParams();
                updatePosition(p.x, p.y);
            }
        };
        if(showing) {
            return;
        } else {
            anchorView = null;
            if(context == null && anchorView != null) {
                // Only an anchor can supply the context here; none is set in this path.
                context = anchorView.getContext();
            }
            if(windowManager == null && context != null) {
                // "window" is the Context.WINDOW_SERVICE name.
                windowManager = (WindowManager)context.getSystemService("window");
            }
            xOffset = 0;
            yOffset = 0;
            altFocusable = false;
            return;
        }
    }

    public PopupWindow(Context context, AttributeSet attrs, int defStyle) {
        attachMode = 0;
        focusable = true;
        splitTouch = false;
        touchModal = true;
        outsideTouchable = true;
        screenLocation = new int[2];
        anchorLocation = new int[2];
        visibleFrame = new Rect();
        layoutNoLimits = false;
        animationStyle = -1;
        scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            public final void onScrollChanged() {
                View anchor = anchorRef != null ? anchorRef.get() : null;
                if(anchor == null || popupView == null) {
                    return;
                }
                WindowManager.LayoutParams p = (WindowManager.LayoutParams)popupView.getLayoutParams();
                updatePosition(p.x, p.y);
            }
        };
        this.context = context;
        windowManager = (WindowManager)context.getSystemService("window");
        // The background comes from index 0 of the styleable; the array is recycled once it has
        // been read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PopupWindow, defStyle, 0);
        background = array.getDrawable(0);
        // For a state-list background, the separate above and below drawables are cleared.
        if(background instanceof StateListDrawable) {
            aboveBackground = null;
            belowBackground = null;
        }
        array.recycle();
    }

    public PopupWindow(Context context, AttributeSet attrs) {
        // Uses the popupWindowStyle theme attribute as the default style.
        this(context, attrs, R.attr.popupWindowStyle);
    }

    public PopupWindow() {
        this((byte) 0);
    }

    private PopupWindow(byte ignored) {
        this('\0');
    }

    /**
     * Used only when animationStyle is -1 and the popup is a drop-down.
     */
    private static final int ANIMATION_DOWN = R.style.Animation_DropDownDown;
    private static final int ANIMATION_UP = R.style.Animation_DropDownUp;
    private static final int STATE_ABOVE_ANCHOR[] = {
        R.attr.state_above_anchor
    };

    /**
     * Does nothing unless showing is true and anchorView is set; popupView must then already be
     * attached through windowManager.
     */
    public final void updatePosition(int x, int y) {
        if(!showing || anchorView == null) {
            return;
        }
        WindowManager.LayoutParams p = (WindowManager.LayoutParams)popupView.getLayoutParams();
        int w;
        if(width < 0) {
            w = width;
        } else {
            w = fullWidth;
        }
        int h;
        if(height < 0) {
            h = height;
        } else {
            h = fullHeight;
        }
        // Each field is written only when it differs, leaving the layout params untouched
        // otherwise.
        if(p.x != x) {
            p.x = x;
        }
        if(p.y != y) {
            p.y = y;
        }

        int animations;
        // E.g. a drop-down shown above its anchor gets ANIMATION_UP, while a popup that is not a
        // drop-down gets 0, meaning no animation.
        if(animationStyle == -1) {
            if(!dropDown) {
                animations = 0;
            } else if(aboveAnchor) {
                animations = ANIMATION_UP;
            } else {
                animations = ANIMATION_DOWN;
            }
        } else {
            animations = animationStyle;
        }

        if(animations != p.windowAnimations) {
            p.windowAnimations = animations;
        }

        // clear the window flags managed here before applying the current settings
        int flags = p.flags & ~0x68218;
        // Each setting adds its own bit. With the defaults (focusable, touch-modal, no split
        // touch, no layout limits, not alt-focusable, attachMode 0), only 8 is added to the
        // cleared flags.
        if(layoutNoLimits) {
            flags |= 0x8000;
        }
        // attachMode picks when 0x20000 is added: with 2 when alt-focusable, or with 1 when not.
        if(altFocusable) {
            if(attachMode == 2) {
                flags |= 0x20000;
            }
        } else {
            flags |= 8;
            if(attachMode == 1) {
                flags |= 0x20000;
            }
        }
        if(!focusable) {
            flags |= 0x10;
        }
        if(splitTouch) {
            flags |= 0x40000;
        }
        if(!touchModal) {
            flags |= 0x200;
        }
        if(flags != p.flags) {
            p.flags = flags;
        }

        // Pushes the updated position, animation and flags to the attached window in one call.
        windowManager.updateViewLayout(popupView, p);
    }
}
