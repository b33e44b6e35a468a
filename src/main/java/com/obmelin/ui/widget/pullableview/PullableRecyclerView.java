/*
 * A RecyclerView subclass with the three standard constructors, each passing its arguments
 * straight to super.
 */
package com.obmelin.ui.widget.pullableview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class PullableRecyclerView extends RecyclerView{

	/**
	 * Delegates to RecyclerView, which asks its layout manager for the offset and returns 0 when
	 * no layout manager is set.
	 */
	@Override
	public int computeVerticalScrollOffset(){
		return super.computeVerticalScrollOffset();
	}

	public PullableRecyclerView(Context context){
		super(context);
	}

	public PullableRecyclerView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public PullableRecyclerView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	public void setPullable(boolean pullable){
	}
}
