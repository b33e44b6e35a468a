/*
 * Holds discarded views by integer type so they can be handed out again, newest first. Types 0 to
 * viewTypeCount - 1 get empty stacks up front, and any other type gets a stack on its first add.
 * getScrapView returns null when no view of the requested type is waiting.
 */
package com.obmelin.ui.widget;

import android.util.SparseArray;
import android.view.View;

import java.util.EmptyStackException;
import java.util.Stack;

/**
 * Keeps scrap views in a stack per view type so they can be reused.
 */
public final class ViewRecycler {
	private SparseArray<Stack<View>> scrapViews;

	public ViewRecycler(final int viewTypeCount) {
		scrapViews = new SparseArray<Stack<View>>(viewTypeCount);
		for (int i = 0; i < viewTypeCount; i++) {
			scrapViews.append(i, new Stack<View>());
		}
	}

	/**
	 * No duplicate check is made, so adding the same view twice lets it be handed out twice.
	 */
	public void addScrapView(View scrap, final int viewType) {
		Stack<View> st = scrapViews.get(viewType);
		if (st != null) {
			st.push(scrap);
		} else {
			st = new Stack<View>();
			st.push(scrap);
			scrapViews.append(viewType, st);
		}
	}

	/**
	 * Stack.pop throws on an empty stack, and the catch turns that case into a null return.
	 */
	public View getScrapView(final int viewType) {
		Stack<View> st = scrapViews.get(viewType);
		if (st != null) {
			View v = null;
			try {
				v = st.pop();
			} catch (EmptyStackException exp) {
			}
			return v;
		}
		return null;
	}
}
