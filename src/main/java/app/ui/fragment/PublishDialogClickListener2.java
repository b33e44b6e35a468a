/*
 * Click handler for an options dialog. When a listener is set, it sets the publish activity's
 * askObject to 1 and submits the post with null arguments; the dialog is dismissed whether or not
 * a listener is set.
 */
package app.ui.fragment;

import android.view.View;

import app.ui.callbacks.PublishForumCallback;

import com.obmelin.ui.PublishForumActivity;

public final class PublishDialogClickListener2 implements View.OnClickListener {
    public final OptionsDialogFragment dialog;

    @Override
    public final void onClick(View v) {
        OptionsDialogFragment dialog = this.dialog;

        OptionsDialogFragment.OptionsListener optionsListener = dialog.listener;
        // The listener is cast to PublishForumCallback, so any other listener type throws
        // ClassCastException here.
        if (optionsListener != null) {
            ((PublishForumCallback) optionsListener).activity.askObject = 1;
            PublishForumActivity activity = ((PublishForumCallback) optionsListener).activity;

            activity.submitPost(null, null, null);
        }
        dialog.dismiss();
    }

    public PublishDialogClickListener2(OptionsDialogFragment dialog) {
        this.dialog = dialog;
    }
}
