/*
 * Contract for rendering comment rows: create a row view, classify a comment's type, and bind it
 * into a frame.
 */
package com.obmelin.ui.widget;

import android.view.View;

import com.obmelin.data.api.to.CommentTO;

public interface CommentItemRenderer {

    public View createView();
    
    public void bindView(FrameWrapper frame, int position,
            int type, CommentTO item, int totalCount);
    
    public int getItemType(CommentTO item);
}
