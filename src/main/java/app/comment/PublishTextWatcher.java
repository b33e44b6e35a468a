/*
 * Watches the comment input and has the activity rebuild its options menu when the text becomes
 * empty or stops being empty.
 */
package app.comment;

import android.text.Editable;
import android.text.TextWatcher;

import com.obmelin.comment.PublishCommentActivity;

public class PublishTextWatcher implements TextWatcher {
	public int lastLength;

	public final PublishCommentActivity activity;


	public PublishTextWatcher(PublishCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Records the length before the edit, for the comparison in afterTextChanged.
		this.lastLength = s.length();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(final Editable s) {
		final int len = s.length();
		// Triggers only on empty or non-empty transitions; going from 0 to 3 characters or any
		// edit that leaves 0 triggers it, but going from 3 to 4 does not.
		if (len == 0 || (len > 0 && this.lastLength == 0)) {
			this.activity.supportInvalidateOptionsMenu();
		}
	}
}
