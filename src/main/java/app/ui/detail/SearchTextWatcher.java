/*
 * Recomputed on each edit, so deleting below the minimum disables the button again; with a minimum
 * of 5, four characters disable it and five enable it.
 */
package app.ui.detail;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the send button only when the comment length is at least owner.minCommentLength.
 */
public class SearchTextWatcher implements TextWatcher {

    public final CommentDialog owner;

    public SearchTextWatcher(CommentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The length counts UTF-16 chars, so a single emoji can count as two.
        int len = s.length();
        if (len >= owner.minCommentLength) {
            owner.submitButton.setEnabled(true);
        } else {
            owner.submitButton.setEnabled(false);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
