/*
 * Refreshes the character counter of CommentReportActivity on every text change, after the base
 * max-length handling.
 */
package app.comment;

import android.widget.EditText;

import app.ui.detail.MaxLengthTextWatcher;

import com.obmelin.R;
import com.obmelin.comment.CommentReportActivity;

public class CommentReportTextWatcher extends MaxLengthTextWatcher {
	
	public final CommentReportActivity activity;
	
	public CommentReportTextWatcher(final CommentReportActivity activity, final int maxChars,
	                                final EditText inputView) {
		super(maxChars, inputView);
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before,
	                          final int count) {
		super.onTextChanged(s, start, before, count);
		
		int len = s.length();
		// The shown limit is fixed at 30 whatever maxChars is, so a 35-character text displays 30
		// against 30.
		int maxLen = 30;
		len = (len <= maxLen) ? len : maxLen;
		activity.counterView.setText(activity.getString(R.string.comment_word_limitation,
				String.valueOf(len), String.valueOf(maxLen)));
	}
	
}
