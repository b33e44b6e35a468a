/*
 * A FrameLayout subtype adding nothing; bindView receives one as its frame.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.widget.FrameLayout;

public final class FrameWrapper extends FrameLayout {

	public FrameWrapper(Context context) {
		super(context);
	}
}
