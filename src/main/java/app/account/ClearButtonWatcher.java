/*
 * Shows a clear button only while its text field is non-empty and focused, and empties the field
 * when the button is tapped. In the four-argument form, emptying this field also empties a linked
 * field and hides that field's button. The constructors register only the click listener. The text
 * callbacks run only once the caller adds this object to the field with addTextChangedListener.
 */
package app.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public class ClearButtonWatcher implements TextWatcher, View.OnClickListener {

    public View clearButton;

    public EditText textField;

    public EditText linkedField;

    public View linkedClearButton;

    public ClearButtonWatcher(EditText textField, View clearButton) {
        this.clearButton = clearButton;
        this.textField = textField;
        this.linkedField = null;
        this.linkedClearButton = null;

        clearButton.setOnClickListener(this);
    }

    public ClearButtonWatcher(EditText textField, View clearButton, EditText linkedField, View linkedClearButton) {
        this.clearButton = clearButton;
        this.textField = textField;
        this.linkedField = linkedField;
        this.linkedClearButton = linkedClearButton;

        clearButton.setOnClickListener(this);
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Visibility is worked out again after every edit from the field's current text. A
        // non-empty field that has lost focus keeps its button hidden.
        int length = this.textField.getText().length();
        if(length > 0) {
            this.clearButton.setVisibility(this.textField.isFocused() ? View.VISIBLE : View.GONE);
        } else {
            this.clearButton.setVisibility(View.GONE);
            // Clearing this field also clears the linked one
            if(this.linkedField != null) {
                // Setting the linked text to empty runs any TextWatchers attached to that field,
                // as setText always does.
                this.linkedField.setText("");
                this.linkedClearButton.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onClick(View v) {
        // When this watcher is registered on the field, emptying the text runs afterTextChanged,
        // which hides the button and clears any linked field. Focus then moves back to the field
        // so the user can type again.
        this.textField.setText("");
        this.textField.requestFocus();
    }
}
