/*
 * Grid view that stops a failure inside drag event dispatch from propagating: the event is
 * reported as not handled, and the string "dragException" is posted on the default greenrobot
 * EventBus so that String subscribers can react.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.widget.GridView;

public class DragGridView extends GridView {

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean dispatchDragEvent(DragEvent event) {
        boolean result;
        try {
            result = super.dispatchDragEvent(event);
        } catch (Exception e) {
            result = false;
            de.greenrobot.event.EventBus.getDefault().post("dragException");
        }
        return result;
    }

}
