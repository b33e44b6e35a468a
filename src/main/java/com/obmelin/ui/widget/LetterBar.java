/*
 * Index bar of '#' and A to Z. init adds one bold TextView per letter with equal weight, and the
 * bar handles its own touches. onTouch maps the finger's y position to a letter slot and notifies
 * a LetterChangeListener only when the letter differs from the previous one. The setters store the
 * listeners in the fields that onTouch reads.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.comment.ChooseUserActivity;

import java.util.Map;
import java.util.Objects;

public class LetterBar extends LinearLayout implements View.OnTouchListener {

	public static final String[] letters = { "#", "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z" };

	public OnLetterChangedListener letterChangedListener;
	public OnTouchStateChangedListener touchStateListener;

	public String lastLetter;

	public LetterBar(Context context) {
		super(context);
		init();
	}

	public LetterBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public final void init() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Weight 1 on every label splits the layout evenly along its orientation, which matches
		// the equal slices used by onTouch. The same params object is shared by all 27 labels.
		params.weight = 1;

		for (int i = 0; i < letters.length; i++) {
			TextView textView = (TextView) inflater.inflate(
					R.layout.letter_bar, null);
			textView.setText(letters[i]);
			textView.getPaint().setFakeBoldText(true);
			textView.setTextColor(getResources().getColor(R.color.letter_bar_text_view_text_color));
			addView(textView, i, params);
		}

		setOnTouchListener(this);
	}

	// Scrolls the user list to the first entry of the touched letter.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float y = event.getY();
		// Example: height 540 and y = 45 give 45 / 540 * 27 = 2.25, truncated to 2, which is "B".
		// The cast truncates toward zero, so a y slightly above the top (greater than -20 here)
		// still maps to slot 0.
		int position = (int) (y / getHeight() * letters.length);
		if (position >= 0 && position < letters.length) {
			String letter = letters[position];
			// lastLetter is never cleared, so lifting the finger and touching the same letter
			// again sends no notification.
			if (!letter.equals(lastLetter)) {
				lastLetter = letter;
				// A listener stored through setOnLetterChangedListener that is not a
				// LetterChangeListener is kept but never called.
				if (letterChangedListener != null) {
					// The listener (ChooseUserActivity) scrolls its list to the letter's section.
					if (letterChangedListener instanceof LetterChangeListener) {
						((LetterChangeListener) letterChangedListener).onLetterSelected(letter);
					}
				}
			}

			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Touch handling requires touchStateListener to be a non-null ChooseUserActivity.
				// A null value throws NullPointerException and any other type throws
				// ClassCastException, in every branch.
				Objects.requireNonNull((ChooseUserActivity) touchStateListener);
				break;
			case MotionEvent.ACTION_UP:
				Objects.requireNonNull((ChooseUserActivity) touchStateListener);
				break;
			default:
				break;
			}

			// Returning true keeps the touch, so move events keep arriving.
			return true;
		} else {
			Objects.requireNonNull((ChooseUserActivity) touchStateListener);

			// Returning false for a touch outside the letter slots leaves the event to the view's
			// own onTouchEvent.
			return false;
		}

	}

	public void setOnLetterChangedListener(
			OnLetterChangedListener letterChangedListener) {
		this.letterChangedListener = letterChangedListener;
	}

	public void setOnTouchStateChangedListener(
			OnTouchStateChangedListener touchStateListener) {
		this.touchStateListener = touchStateListener;
	}

	/**
	 * Marker type with no methods; only its LetterChangeListener subtype receives letters.
	 */
	public interface OnLetterChangedListener {
	}

	/** Told the letter the finger moved onto. */
	public interface LetterChangeListener extends OnLetterChangedListener {
		void onLetterSelected(String letter);
	}

	public interface LetterSelectionListener extends OnTouchStateChangedListener {
	}

	public void setOnLetterChangeListener(LetterChangeListener listener) {
		setOnLetterChangedListener(listener);
	}

	public void setSelectionListener(LetterSelectionListener listener) {
		setOnTouchStateChangedListener(listener);
	}

	/**
	 * Marker type with no methods; onTouch only casts the stored listener to ChooseUserActivity
	 * and checks it for null.
	 */
	public interface OnTouchStateChangedListener {
	}

}
