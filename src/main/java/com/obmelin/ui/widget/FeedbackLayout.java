/*
 * Builds a feedback form by inflating feedback_layout and moving its scroll view into this layout,
 * so that it fills it. It then looks up the text fields and buttons and attaches length watchers
 * and a whitespace filter. The getters and setters read and write those fields, and the caller
 * supplies the button click handlers. confirmButton, contentEdit and contactEdit point at the same
 * views as submitButton, feedbackEditText and qqEditText. The two static saved strings are shared
 * by every instance.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ui.detail.FeedbackTextWatcher;
import app.ui.detail.MaxLengthTextWatcher;
import app.ui.detail.WhitespaceInputFilter;

import com.obmelin.DiguaApp;
import com.obmelin.R;

public class FeedbackLayout extends DGRelativeLayout {

	public EditText feedbackEditText, qqEditText, nameEditText, emailEditText;

	public TextView tipView;

	public ScrollView scrollView;

	public RelativeLayout.LayoutParams scrollParams;

	public Button submitButton, cancelButton;

	/** Other names of submitButton, feedbackEditText and qqEditText (the same views). */
	public Button confirmButton;
	public EditText contentEdit, contactEdit;

	public static String savedContent = "";
	public static String savedContact = "";

	public FeedbackLayout(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		// With a null root, the XML root's layout params are dropped; the scroll view gets
		// scrollParams when added below.
		View view = inflater.inflate(R.layout.feedback_layout, null);
		scrollView = (ScrollView) view.findViewById(R.id.scrollView);
		scrollView.setVerticalScrollBarEnabled(false);
		LinearLayout linearLayout = (LinearLayout) view
				.findViewById(com.obmelin.R.id.content);
		scrollParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// The lookups below search this layout's children, so they find the form's fields only
		// once the scroll view has been added here.
		addView(scrollView, scrollParams);

		// scale, screenWidth and screenHeight are fields inherited from DGRelativeLayout.
		scale = DiguaApp.widthScale;

		qqEditText = (EditText)findViewById(R.id.qq);
		qqEditText.setSingleLine(true);
		// The qq, name and email fields each get a MaxLengthTextWatcher built with 50. The
		// feedback field instead gets a FeedbackTextWatcher that is also given this layout and
		// 600.
		qqEditText.addTextChangedListener(new MaxLengthTextWatcher(50, qqEditText));

		tipView = (TextView) findViewById(R.id.other_tips);

		feedbackEditText = (EditText) findViewById(R.id.feedback_editText);
		feedbackEditText.addTextChangedListener(new FeedbackTextWatcher(this, 600,
				feedbackEditText));

		nameEditText = (EditText) findViewById(R.id.name);
		nameEditText.setSingleLine(true);
		nameEditText.addTextChangedListener(new MaxLengthTextWatcher(50, nameEditText));
		emailEditText = (EditText) findViewById(R.id.email);
		emailEditText.setSingleLine(true);
		emailEditText.addTextChangedListener(new MaxLengthTextWatcher(50, emailEditText));

		submitButton = (Button) findViewById(R.id.submit_btn);
		cancelButton = (Button) findViewById(R.id.cancel_btn);
		confirmButton = submitButton;
		contentEdit = feedbackEditText;
		contactEdit = qqEditText;

		InputFilter filter = new WhitespaceInputFilter();
		// setFilters replaces the whole filter array, so this whitespace filter is the only filter
		// on the feedback field.
		feedbackEditText.setFilters(new InputFilter[] { filter });
	}

	public EditText getEditText() {
		return feedbackEditText;
	}

	public String getFeenbackInfo() {
		return feedbackEditText.getText().toString();
	}

	public String getQQInfo() {
		return qqEditText.getText().toString();
	}

	public ScrollView getScrollView() {
		return scrollView;
	}

	public void setConfirmOnClick(View.OnClickListener onClickListener) {
		// Clears the shared static savedContent, not the field's contents.
		savedContent = "";
		submitButton.setOnClickListener(onClickListener);
	}

	public void setFeedbackInfo(String text) {
		feedbackEditText.setText(text);
	}
	public void setQQ(String qq) {
		qqEditText.setText(qq);
	}


	public void setQQInfo(String qq) {
		qqEditText.setText(qq);
	}

	public String getNameInfo() {
		return nameEditText.getText().toString();
	}

	public String getEmailInfo() {
		return emailEditText.getText().toString();
	}

	public void setName(String name) {
		nameEditText.setText(name);
	}

	public void setEmail(String email) {
		emailEditText.setText(email);
	}

	public void setConfirmEnable() {
		submitButton.setEnabled(true);
	}

	public void setConfirmUnable() {
		submitButton.setEnabled(false);
	}

	public void setCanelOnClick(View.OnClickListener onClickListener) {
		cancelButton.setOnClickListener(onClickListener);
	}

	/** The form fills the width in portrait; in landscape it keeps the short side's width, centred. */
	public void changeToPortMode() {
		scrollParams.width = ViewGroup.LayoutParams.FILL_PARENT;
		scrollView.setLayoutParams(scrollParams);
	}

	public void changeToLandMode() {
		// Using the smaller screen side keeps the landscape form as wide as it is in portrait. The
		// centring rule stays after changeToPortMode but has no effect at full width.
		scrollParams.width = Math.min(screenWidth, screenHeight);
		scrollParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		scrollView.setLayoutParams(scrollParams);
	}
}
