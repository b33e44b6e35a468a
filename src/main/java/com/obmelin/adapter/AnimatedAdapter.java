/*
 * Fixes the interpolator of BaseDisplayAdapter to a decelerating one and routes every row request
 * through the subclass's createItemView, keeping the built view in lastView. A flag set true at
 * construction is cleared by disableAnimation.
 */
package com.obmelin.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

public abstract class AnimatedAdapter extends BaseDisplayAdapter{
    public Context context;
    private boolean animationEnabled;

    public AnimatedAdapter(Context context, ScrollSpeedListener callback) {
        super(context, callback);
        this.animationEnabled = true;
        this.context = context;
    }

    /**
     * Runs from the BaseDisplayAdapter constructor, before context and animationEnabled are
     * assigned, so it must not read any field of this class.
     */
    @Override
    protected final void initInterpolator(){
        interpolator = new DecelerateInterpolator();
    }
    
    @Override
    @TargetApi(14)
    public final View getItemView(int position, View convertView, ViewGroup parent) {
        lastView = createItemView(position, convertView, parent);
        return lastView;
    }


    public final void disableAnimation() {
        animationEnabled = false;
    }
 
    protected abstract View createItemView(int position, View convertView, ViewGroup parent);
}
