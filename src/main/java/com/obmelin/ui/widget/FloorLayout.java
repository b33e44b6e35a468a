/*
 * Plain FrameLayout container for one comment floor; FloorsView pools and reuses instances.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class FloorLayout extends FrameLayout{

	public FloorLayout(Context context) {
		super(context);
	}

}
