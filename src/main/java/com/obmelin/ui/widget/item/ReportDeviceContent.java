/*
 * Builds a vertical report form in code: a black 16 sp title label above a rounded text box with a
 * hint, both created with the context field kept by DGLinearLayout. getEditTextString returns
 * whatever the user typed, as a plain String.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import com.obmelin.ui.widget.DGLinearLayout;
import com.obmelin.R;

public class ReportDeviceContent extends DGLinearLayout {
	public TextView titleView;
	public EditText editText;

	public ReportDeviceContent(Context context) {
		super(context);
		setOrientation(VERTICAL);
		titleView = new TextView(this.context);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleView.setText(R.string.error_title1);
		addView(titleView);
		editText = new EditText(this.context);
		editText.setTextColor(Color.BLACK);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		editText.setBackgroundResource(R.drawable.background_rounded_edges);
		editText.setHint(R.string.report_error_title1);
		addView(editText);
	}

	public String getEditTextString() {
		return editText.getText().toString();
	}
}
