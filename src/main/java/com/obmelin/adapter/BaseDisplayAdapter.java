/*
 * Common base for list adapters: it captures the screen size, holds selection and check state for
 * subclasses, and delegates getView to the abstract getItemView. The constructor calls
 * initInterpolator, so subclasses set their interpolator before their own constructors run.
 */
package com.obmelin.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;

public abstract class BaseDisplayAdapter extends BaseAdapter {

    protected int screenWidth;
    protected int screenHeight;
    protected Interpolator interpolator;
    protected ScrollSpeedListener callback;
    protected View lastView;
    protected int selectedPosition;
    protected SparseBooleanArray checkedItems;

    protected BaseDisplayAdapter(Context context, ScrollSpeedListener callback) {
        this.callback = callback;
        // -1 lies outside every valid position, so no row starts selected.
        selectedPosition = -1;
        checkedItems = new SparseBooleanArray();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Read once at construction and not refreshed afterwards.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        initInterpolator();
    }
    
    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);

    protected abstract void initInterpolator();
}
