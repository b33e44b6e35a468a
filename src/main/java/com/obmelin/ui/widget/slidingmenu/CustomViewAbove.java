/*
 * Content layer of SlidingMenu that blocks its own children whenever the menu is not closed: every
 * touch is intercepted and consumed, and lifting the finger closes the menu. It also draws an
 * optional shadow after its children. setSlidingMenu must be called before any touch reaches this
 * view, because both touch handlers call into menu.
 */
package com.obmelin.ui.widget.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class CustomViewAbove extends FrameLayout {

    public CustomViewAbove(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomViewAbove(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomViewAbove(Context context) {
        super(context);
    }

    /**
     * set slidingmenu
     * 
     * @param menu
     */
    public final void setSlidingMenu(SlidingMenu menu) {
        this.menu = menu;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Open and moving both count as not closed, so children get no touches even in the middle
        // of a slide.
        return menu.getMenuState() != SlidingMenu.MenuState.STATE_CLOSED ? true
                : super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (menu.getMenuState() != SlidingMenu.MenuState.STATE_CLOSED) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                menu.closeMenu();
            }
            return true;
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (shadowDrawable != null && shadowWidth > 0) {
            // The bounds start shadowWidth to the left of the view, for example at -20 for a width
            // of 20, and run to the view's right edge.
            shadowDrawable.setBounds(-shadowWidth, 0, getWidth(),
                    getHeight());
            shadowDrawable.draw(canvas);
        }
    }

    private SlidingMenu menu;
    private Drawable    shadowDrawable;
    private int         shadowWidth;
}
