/*
 * Reuses ENDownloadView but draws nothing and ignores size changes. reset and start only hide or
 * show the first child of its parent, so the view must sit in a ViewGroup that has at least one
 * child.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import moe.codeest.enviews.ENDownloadView;

public class FakeENDownloadView extends ENDownloadView {

    public FakeENDownloadView(Context context) {
        super(context);
    }

    public FakeENDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {

    }

    @Override
    public void reset() {
        ViewGroup p = (ViewGroup) getParent();
        p.getChildAt(0).setVisibility(View.GONE);
    }

    @Override
    public void start() {
        ViewGroup p = (ViewGroup) getParent();
        p.getChildAt(0).setVisibility(View.VISIBLE);
    }
}
