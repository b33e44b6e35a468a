package app.ui.fragment;

import android.view.View;

import app.ui.callbacks.PublishForumCallback;

import com.obmelin.ui.PublishForumActivity;

/**
 * Sets askObject to 0 (a normal post, not an LBS one), submits the post, then closes the dialog.
 */
public final class PublishDialogClickListener implements View.OnClickListener {
    public final OptionsDialogFragment dialog;

    public PublishDialogClickListener(OptionsDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        OptionsDialogFragment.OptionsListener optionsListener = dialog.listener;
        if (optionsListener != null) {
            PublishForumActivity activity = ((PublishForumCallback) optionsListener).activity;
            activity.askObject = 0;
            activity.submitPost(null, null, null);
        }
        dialog.dismiss();
    }
}
