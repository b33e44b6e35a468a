/*
 * Handles the result of uploading a picture for a forum post. Every path ends the upload state and
 * dismisses the upload dialog. A 403 reply opens the login prompt. A reply with an HD URL records
 * the URL and inserts the image into the rich text editor at the cursor. Any other reply is
 * handled as an error.
 */
package app.ui.callbacks;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.UploadForumPicTO;
import com.obmelin.richeditor.richeditor.RichTextEditor;
import com.obmelin.ui.PublishForumActivity;

import app.data.request.ResponseCallback;
import app.ui.ToastHelper;
import app.ui.UiUtils;

public class PublishForumUploadListener implements ResponseCallback {

    public final Uri uri;
    public final PublishForumActivity activity;

    public PublishForumUploadListener(PublishForumActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.uploadDialog.dismiss();
        activity.uploading = false;

        ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.upload_forum_picture_failed, Toast.LENGTH_SHORT);
    }

    @Override
    public void onResponse(Object response) {
        // The callback is untyped, so the reply is cast to the upload result type.
        UploadForumPicTO uploadedPic = (UploadForumPicTO) response;

        if (uploadedPic != null && uploadedPic.getCode() == 403) {
            activity.uploading = false;
            UiUtils.showLoginPrompt(activity, true);
            activity.uploadDialog.dismiss();
        } else if (uploadedPic != null && uploadedPic.getData() != null && !TextUtils.isEmpty(uploadedPic.getData().getHdUrl())) {
            activity.uploading = false;
            activity.uploadDialog.dismiss();
            ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.upload_forum_picture_successfully, Toast.LENGTH_SHORT);

            PublishForumActivity forumActivity = activity;
            String hdUrl = uploadedPic.getData().getHdUrl();
            // imageUrls collects the HD URL of each successful upload, in upload order.
            forumActivity.imageUrls.add(hdUrl);

            // 在光标处插入图片，必要时拆分当前输入框
            RichTextEditor editor = forumActivity.editor;
            CharSequence text = editor.focusedEdit.getText();
            int cursor = editor.focusedEdit.getSelectionStart();
            int editIndex = editor.contentLayout.indexOfChild(editor.focusedEdit);
            int length = text.length();
            // With the cursor at the start, the image goes at the text box's own index, ahead of
            // the box.
            if (cursor == 0) {
                editor.insertImage(editIndex, uri, hdUrl);
            } else if (cursor == length) {
                // With the cursor at the end, an empty box is added after this one if it is the
                // last child, and it takes focus. This leaves room for text after the image at
                // editIndex + 1.
                if (editor.contentLayout.getChildCount() - 1 == editIndex) {
                    editor.focusedEdit = editor.insertEditText(editIndex + 1, "");
                    editor.focusedEdit.requestFocus();
                }
                editor.insertImage(editIndex + 1, uri, hdUrl);
            } else {
                // A cursor in the middle splits the box. For "abcdef" with the cursor at 3, the
                // box keeps "abc", a new box at nextIndex gets "def", and the image is also
                // inserted at nextIndex.
                editor.focusedEdit.setText(text.subSequence(0, cursor));
                int nextIndex = editIndex + 1;
                editor.focusedEdit = editor.insertEditText(nextIndex, text.subSequence(cursor, length));
                editor.insertImage(nextIndex, uri, hdUrl);
                editor.focusedEdit.requestFocus();
            }
        } else {
            // onErrorResponse ignores its argument, so null is passed to reuse the failure cleanup
            // and toast.
            onErrorResponse(null);
        }
    }

}
