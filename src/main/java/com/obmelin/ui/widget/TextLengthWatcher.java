/*
 * Caps an EditText's length by rebuilding over-long text from the pre-change snapshot plus only
 * the part of the insert that fits, then moving the cursor after it.
 */
package com.obmelin.ui.widget;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public class TextLengthWatcher implements TextWatcher {

    int maxLength;

    EditText editText;

    String previousText;

    int selection;

    public TextLengthWatcher(int maxLength, EditText editText) {
        this.maxLength = maxLength;
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s,
                                  int start, int count, int after) {
        previousText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {

        Editable editable = this.editText.getText();
        int len = s.length();
        if (len > maxLength) {
            String newStr;
            // Example with maxLength 50: 48 old characters and 5 inserted at 10 give 53; room is
            // 2, so the substring runs 10 to 12 and the cursor ends at 12.
            if (previousText.length() - before < maxLength) {
                newStr = s.toString().substring(start, maxLength + start - previousText.length() + before);
            } else {
                newStr = "";
            }
            String textBefore = previousText.substring(0, start);
            String textAfter = previousText.substring(start + before, previousText.length());
            String newText = textBefore.concat(newStr).concat(textAfter);
            selection = textBefore.length() + newStr.length();
            editText.setText(newText);
        }
        // Any pass through here, such as the one setText sets off, applies the pending cursor and
        // resets it, so 0 means nothing pending.
        if (selection != 0) {
            Selection.setSelection(editable, selection);
            selection = 0;
        }
    }
}
