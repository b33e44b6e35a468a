/*
 * Links an input field to its clear button: text changes show or hide the button, and clicking the
 * button empties the field. An optional second field and its button are emptied and hidden
 * whenever the first field becomes empty. The constructor registers only the click listener, so
 * the watcher must also be added to the input with addTextChangedListener for the button
 * visibility to update.
 */
package com.obmelin.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * @Description: shows the clear button while the edittext has text and clears
 *               the edittext when the button is clicked
 * 
 */
public final class EditClearWatcher implements TextWatcher, View.OnClickListener {

    private EditText secondaryInput;

    private View clearButton;

    private EditText input;

    private View secondaryClearButton;

    public EditClearWatcher(EditText input, View clearButton) {
        this(input, clearButton, null, null);
    }

    public EditClearWatcher(EditText input, View clearButton, EditText secondaryInput,
            View secondaryClearButton) {
        this.clearButton = clearButton;
        this.input = input;
        this.secondaryInput = secondaryInput;
        this.secondaryClearButton = secondaryClearButton;
        this.clearButton.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Checks the input field itself rather than s.
        if (input.getText().length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
            // secondaryClearButton must be set whenever secondaryInput is, because it is used
            // without a null check.
            if (secondaryInput != null) {
                secondaryInput.setText("");
                secondaryClearButton.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onClick(View view) {
        // Setting empty text fires afterTextChanged on a registered watcher, which then hides the
        // button.
        input.setText("");
        input.requestFocus();
    }

}
