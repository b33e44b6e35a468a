/*
 * Abstract ReplacementSpan whose subclasses must implement a reset method.
 */
package com.obmelin.comment;

import android.text.style.ReplacementSpan;

public abstract class EmojiSpan extends ReplacementSpan {

	public abstract void reset();
	
}
