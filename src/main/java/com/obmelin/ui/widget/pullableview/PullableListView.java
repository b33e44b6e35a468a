/*
 * A ListView subclass with the standard constructors that makes the list's vertical scroll offset
 * readable by other classes.
 */
package com.obmelin.ui.widget.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullableListView extends ListView{

	/**
	 * Widens the protected inherited method to public and returns the list's own estimate
	 * unchanged.
	 */
	@Override
	public int computeVerticalScrollOffset(){
		return super.computeVerticalScrollOffset();
	}

	public PullableListView(Context context){
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	public void setPullable(boolean pullable){
	}
}
