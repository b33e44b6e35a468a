/*
 * Keeps the submit button enabled only while the code field holds text, checking after every edit.
 */
package c.f.b.verifycode;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

public class InputWatcher implements TextWatcher {

    public final VcodeView view;

    public InputWatcher(VcodeView view){
        this.view = view;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence editable, int start, int before,
                              int count) {

        // An empty field disables submit, so a blank code cannot be sent.
        if (TextUtils.isEmpty(editable)) {
            view.submitButton.setEnabled(false);
        }else {
            view.submitButton.setEnabled(true);
        }
    }
}
