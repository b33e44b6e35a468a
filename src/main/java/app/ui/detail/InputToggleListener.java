/*
 * Toggles between the emoji panel and the keyboard. Turning the panel on hides the keyboard now
 * and shows the panel 200 ms later through ShowViewRunnable on the dialog's handler; turning it
 * off hides the panel and asks the input method to show the keyboard for the input.
 */
package app.ui.detail;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.ui.UiUtils;

public final class InputToggleListener implements View.OnClickListener {
    public final CommentDialog dialog;

    public InputToggleListener(CommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        CommentDialog dialog = this.dialog;

        dialog.emojiPanelShown = !dialog.emojiPanelShown;
        if (dialog.emojiPanelShown) {
            dialog.handler.postDelayed(new ShowViewRunnable(dialog), 200L);

            UiUtils.hideKeyboard(dialog.activity, dialog.commentInput);
        } else {
            dialog.hideEmojiPanel();
            InputMethodManager service = (InputMethodManager) dialog.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            service.showSoftInput(dialog.commentInput, 0);
        }
    }
}
