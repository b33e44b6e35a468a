/*
 * Applies the result of a follow-manager request on the chat screen. On success it toggles the
 * activity's muted flag and brings the status text, stored mute state, toast and hint view in line
 * with it. On failure it only shows the server message, if there is one.
 */
package app.ui.callbacks;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obmelin.R;
import com.obmelin.ui.ChatActivity;

import app.account.FollowManager;
import app.ui.ToastHelper;

public class ChatResultCallback implements FollowManager.FollowResultListener {

    public final ChatActivity activity;

    public ChatResultCallback(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean isSuccess, String serverMsg) {
        if (isSuccess) {
            // The flag is flipped before branching, so the branches describe the new state:
            // starting unmuted leads to the muted branch.
            activity.muted = !activity.muted;
            if (activity.muted) {
                activity.statusText.setText(R.string.chat_muted);
                ChatActivity.setMuteState(activity, true);
                ToastHelper.getInstance(this.activity).showToast(R.string.chat_muted, Toast.LENGTH_SHORT);
                this.activity.hintView.setVisibility(View.GONE);
            } else {
                ToastHelper.getInstance(this.activity).showToast(R.string.chat_unmute, Toast.LENGTH_SHORT);
                this.activity.statusText.setText(R.string.chat_unmuted);
                ChatActivity.setMuteState(activity, false);
                this.activity.hintView.setVisibility(View.VISIBLE);
            }
        } else if (!TextUtils.isEmpty(serverMsg)) {
            ToastHelper toastHelper = ToastHelper.getInstance(this.activity);
            try {
                // A failure while showing the text is swallowed so it cannot escape the callback.
                toastHelper.showToastText(serverMsg, Toast.LENGTH_SHORT);
            } catch (Exception ignored) {
            }
        }
    }
}
