/*
 * Wraps one TitledEditText that shows a bracketed label inside the text field. The item reports
 * what the user typed with that label removed. setValue sets the label and its wrapped form.
 * getText and onTextChanged both strip the wrapped form and trim what is left. setValue must run
 * before any text change or getText call, because wrappedValue stays null until then and
 * String.contains throws on null.
 */
package com.obmelin.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.obmelin.R;
import com.dorrevik.libcore.zip.DeviceCapability;

public class ReviewEvaluationItem extends FrameLayout implements TextWatcher {

	private Context context;
	private TitledEditText contentEdit;
	
	private TextChangeListener changeListener;
	/**
	 * Holds the raw label, while wrappedValue holds the label formatted through R.string.brace.
	 * Only wrappedValue is searched for and removed from the typed text.
	 */
	private String value;	
	private String wrappedValue;
	
	public static interface TextChangeListener {
		public void onValueChanged(ReviewEvaluationItem v, String text);
	}
	
	public ReviewEvaluationItem(Context context, TextChangeListener l) {
		super(context);
		this.context = context;
		this.changeListener = l;
		initView();
	}

	/**
	 * This constructor leaves changeListener null, so text changes are never reported.
	 */
	public ReviewEvaluationItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	
	private void initView() {
		View v = View.inflate(context,R.layout.item_review_dimension,this);
		contentEdit = (TitledEditText) v.findViewById(R.id.review_evaluation_content);
		contentEdit.addTextChangedListener(this);
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(String title) {
		this.value = title;
		this.wrappedValue = context.getString(R.string.brace,title);
		contentEdit.setTitle(wrappedValue);
	}

	// text without the bracketed title
	public final String getText() {
		// Every occurrence of the wrapped label is removed, not only a leading one, before the
		// result is trimmed.
		String text = contentEdit.getText().toString();
		if(text.contains(wrappedValue))
			text = text.replace(wrappedValue, "");
		return text.trim();
	}
	
	public final void setTextAndEnabled(String text, boolean enabled) {
		contentEdit.setEnabled(enabled);
		contentEdit.setText(text);
	}
	
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
	    contentEdit.setOnFocusChangeListener(l);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(changeListener != null) {
			// Uses the same stripping rule as getText, so listeners receive the same string that
			// getText would return.
			String text = s.toString();
			if(text.contains(wrappedValue))
				text = text.replace(wrappedValue, "");
			
			changeListener.onValueChanged(this, text.trim());
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
    public final void resetStyle() {
        if (contentEdit != null) {
            contentEdit.setTextColor(getResources().getColor(R.color.white));
            contentEdit.setPadding(0, 0, 0, 0);
            contentEdit.setMinLines(1);
        }
    }
    
    @TargetApi(16)
    public final void setLineSpacingLevel(int lineSpacing) {
        // getLineSpacingMultiplier exists only from API 16. Older devices reset the multiplier to
        // 1, while newer ones keep the current multiplier. The lineSpacing argument is the extra
        // spacing added between lines.
        float spacingMultiplier = 1f;
        if (DeviceCapability.isJellyBeanOrLater()) {
            spacingMultiplier = contentEdit.getLineSpacingMultiplier();
        }
        contentEdit.setLineSpacing(lineSpacing, spacingMultiplier);
    }
}
