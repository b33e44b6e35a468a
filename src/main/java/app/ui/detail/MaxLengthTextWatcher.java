/*
 * Caps an EditText at maxLength characters by rebuilding the text from its pre-edit copy plus only
 * as much of the new input as fits.
 */
package app.ui.detail;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public class MaxLengthTextWatcher implements TextWatcher {

    public int maxLength;
    public EditText editText;
    public String previousText;
    public int pendingSelection;

    public MaxLengthTextWatcher(int maxLength, EditText editText) {
        this.maxLength = maxLength;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The pre-edit copy is needed because by onTextChanged the field already holds the
        // oversized value.
        previousText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable editable = editText.getText();
        int len = s.length();
        if(len > maxLength) {
            String insert = "";
            if (previousText.length() - before < maxLength) {
                // Example: with a max of 10, previous text "abcdefgh" and "12345" pasted at 8,
                // newCount is 10+8-8+0=10, insert is "12", the text becomes "abcdefgh12" and the
                // cursor goes to 10.
                int newCount = maxLength + start - previousText.length() + before;
                insert = s.toString().substring(start, newCount);
            }
            String front = previousText.substring(0, start);
            String end = previousText.substring(start + before, previousText.length());
            String newStr = front.concat(insert).concat(end);
            pendingSelection = front.length() + insert.length();
            // setText re-enters this watcher; the text now fits, so the nested call applies
            // pendingSelection and resets it to 0.
            editText.setText(newStr);
        }
        if(pendingSelection != 0) {
            Selection.setSelection(editable, pendingSelection);
            pendingSelection = 0;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
