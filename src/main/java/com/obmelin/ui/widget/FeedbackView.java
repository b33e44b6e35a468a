/*
 * Builds the feedback form: a scroll view holding a single-line subject field capped at 50
 * characters and a content field capped at 600. The content field has a live character count and a
 * filter that drops single typed spaces and newlines. Callers read the two fields, attach the
 * submit listener and switch the submit button between enabled and grey. Two static strings keep a
 * draft across instances: saveDraft stores the fields and restoreDraft writes them back.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;

public final class FeedbackView extends DGRelativeLayout {

    /**
     * Static, so the draft outlives this view; it holds the content text, and savedContent holds
     * the subject, as saveDraft and restoreDraft pair them.
     */
    private static String savedTitle = "";

    private static String savedContent = "";

    ScrollView scrollView;

    LinearLayout contentLayout;

    RelativeLayout.LayoutParams layoutParams;

    EditText subjectInput;

    EditText contentInput;

    private TextView wordCountView;

    Button submitButton;


    public FeedbackView(Context context) {
        super(context);
        View v = LayoutInflater.from(context).inflate(R.layout.feedback, null);

        scrollView = (ScrollView) v.findViewById(R.id.scrollView);
        scrollView.setVerticalScrollBarEnabled(false);

        contentLayout = (LinearLayout) v.findViewById(R.id.content);
        layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(scrollView, layoutParams);

        density = DiguaApp.screenDensity;


        // Looked up through this view, which only finds them because the scroll view was attached
        // above.
        subjectInput = (EditText) findViewById(R.id.editText2);
        subjectInput.setSingleLine(true);
        TextLengthWatcher textLengthWatcher01 = new TextLengthWatcher(50, subjectInput);
        subjectInput.addTextChangedListener(textLengthWatcher01);
        wordCountView = (TextView) findViewById(R.id.textView2);
        contentInput = (EditText) findViewById(R.id.editText);

        TextLengthWatcher textLengthWatcher02 = new TextLengthWatcher(600, contentInput) {
            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Shows the length capped at maxLength, since this call can see text longer than
                // the cap; a paste reaching 605 characters shows 600 while the superclass trims
                // it.
                wordCountView.setText(FeedbackView.this.context.getResources().getString(R.string.feedback_content_word_count,
                        s.length() < maxLength ? s.length() : maxLength));
            }
        };

        contentInput.addTextChangedListener(textLengthWatcher02);
        contentInput.setFilters(new InputFilter[]{new WhitespaceInputFilter()});
        submitButton = (Button) findViewById(R.id.button);
    }

    public final String getSubject() {
        return subjectInput.getText().toString();
    }

    public final void setSubject(String subject) {
        subjectInput.setText(subject);
    }

    public final String getContent() {
        return contentInput.getText().toString();
    }

    public final void setSubmitListener(OnClickListener listener) {
        // Clears only the stored content draft (kept in savedTitle); the stored subject stays.
        savedTitle = "";
        submitButton.setOnClickListener(listener);
    }

    public final void disableSubmit() {
        submitButton.setEnabled(false);
        // A disabled button also gets the grey background, and enableSubmit restores the selector
        // background.
        submitButton.setBackgroundResource(R.drawable.btn_grey);
    }

    public final void enableSubmit() {
        submitButton.setEnabled(true);
        submitButton.setBackgroundResource(R.drawable.select_btn);
    }

    public final EditText getContentInput() {
        return contentInput;
    }

    public final ScrollView getScrollView() {
        return scrollView;
    }

    public final void saveDraft() {
        savedTitle = contentInput.getText().toString();
        savedContent = subjectInput.getText().toString();
    }

    public final void restoreDraft() {
        contentInput.setText(savedTitle);
        subjectInput.setText(savedContent);
    }
}
