/*
 * An ExpandableListView subclass whose three constructors each pass their arguments straight to
 * the matching super constructor, so it can be built in code or inflated from XML with a style.
 */
package com.obmelin.ui.widget.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullableExpandableListView extends ExpandableListView{
	public PullableExpandableListView(Context context){
		super(context);
	}

	public PullableExpandableListView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public PullableExpandableListView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	public void setPullable(boolean pullable){
	}
}
