package app.ui.callbacks;

import android.view.View;

import com.obmelin.ui.PublishForumActivity;

/**
 * Hides the footer while the view has focus and shows it again when focus is lost.
 */
public final class PublishFocusChangeListener implements View.OnFocusChangeListener {
    public final PublishForumActivity activity;

    public PublishFocusChangeListener(PublishForumActivity activity) { this.activity = activity; }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Footer is hidden while the field has focus so it does not sit above the keyboard.
        activity.footerView.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
        activity.hidePanelShowKeyboard();
    }
}
