/*
 * A row with a check button and a name field. A tap on the button flips its selected state and
 * reports the new state to the CheckListener. setName fills the field and locks it, enableInput
 * unlocks it with a hint, and setChecked changes the selected state without notifying the
 * listener.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.obmelin.R;

public class ReviewFromItem extends LinearLayout implements View.OnClickListener {

	private Context context;
	private ImageButton checkButton;
	private EditText nameInput;
	private CheckListener listener;
	
	public static interface CheckListener {
		public void onCheckChanged(boolean checked, ReviewFromItem v);
	}

	/**
	 * The AttributeSet constructor leaves listener null, so a click on its button only toggles it.
	 */
	public ReviewFromItem(Context context, CheckListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		initView();
	}

	public ReviewFromItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	private void initView() {
		// Descendants are offered focus first, so the name field takes focus before the row
		// itself.
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		View v = View.inflate(context, R.layout.item_review_from, this);
		checkButton = (ImageButton) v.findViewById(R.id.review_from_check_btn);
		nameInput = (EditText) v.findViewById(R.id.review_from_name);
		checkButton.setOnClickListener(this);
	}

	public final void setName(String name) {
		nameInput.setText(name);
		nameInput.setEnabled(false);
	}

	public final String getName() {
		return nameInput.getText().toString().trim();
	}

	public final void enableInput() {
		nameInput.setHint(R.string.custom_hint);
		nameInput.setEnabled(true);
	}

	public final void setChecked(boolean checked) {
		checkButton.setSelected(checked);
	}

	/**
	 * Only the name field is enabled or disabled. The row and the check button stay clickable.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		nameInput.setEnabled(enabled);
	}

	@Override
	public void onClick(View v) {
		// The selected state of the button is the only stored checked state. The listener reads it
		// back after the flip.
		checkButton.setSelected(!checkButton.isSelected());
		if (listener != null) {
			listener.onCheckChanged(checkButton.isSelected(), this);
		}
	}
}
