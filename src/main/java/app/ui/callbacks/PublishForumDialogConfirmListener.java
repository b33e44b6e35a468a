/*
 * On confirming the dialog, saves the editor's HTML as a draft under the activity's draft key,
 * shows a saved toast and closes the screen.
 */
package app.ui.callbacks;

import android.content.DialogInterface;
import android.widget.Toast;

import com.obmelin.R;
import com.obmelin.ui.PublishForumActivity;

public class PublishForumDialogConfirmListener implements DialogInterface.OnClickListener {

    public final PublishForumActivity activity;

    public PublishForumDialogConfirmListener(PublishForumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String newHTML = activity.editor.getHtmlContent();
        // The draft is saved before finish, so the content is stored before the editor goes away.
        activity.draftStore.save(activity.draftKey, newHTML);
        Toast.makeText(activity.context, activity.getResources().getString(R.string.diyx_draft_saved), Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
