/*
 * Dialog button handler that empties the editor, overwrites the stored draft with an empty string,
 * closes the dialog and finishes the screen.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

import com.obmelin.ui.PublishForumActivity;

public class PublishDiscardDialogListener implements DialogInterface.OnClickListener {

    public final PublishForumActivity activity;

    public PublishDiscardDialogListener(PublishForumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.editor.container.removeAllViews();
        // Saving an empty string under draftKey replaces any earlier draft text for that key.
        activity.draftStore.save(activity.draftKey, "");
        // Dismissed before finish, so the dialog does not outlive the activity window.
        dialog.dismiss();
        activity.finish();
    }
}
