/*
 * A TextView that stores a DownloadStatus and shows that status's label as its text. Click code
 * can then read back which status the button displays. setDownloadClickListener only installs an
 * ordinary click listener.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ListBtn extends TextView {

    public ListBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null until setResourceState is first called.
     */
    private com.obmelin.data.enums.DownloadStatus resourceState;

    /** Shows the status's label; the state is kept for the click handlers that read it back. */
    public void setResourceState(com.obmelin.data.enums.DownloadStatus status) {
        resourceState = status;
        setText(status.getLabel());
    }

    public com.obmelin.data.enums.DownloadStatus getResourceState() {
        return resourceState;
    }

    public void setDownloadClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
