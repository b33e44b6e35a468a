package app.ui.callbacks;

import android.text.TextUtils;
import android.widget.Toast;

import com.obmelin.ui.OtherAccountCenterActivityNew;

import app.account.FollowManager;
import app.ui.ToastHelper;

/**
 * Result of following or unfollowing the user whose profile is open: on success the follow state
 * and the fan count flip and the buttons follow; otherwise the server's message is shown.
 */
public class SimpleCallback implements FollowManager.FollowResultListener {
    public final OtherAccountCenterActivityNew activity;

    public SimpleCallback(OtherAccountCenterActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, String errorMsg) {
        if (activity.hasDestroyed() || activity.userInfo == null) {
            return;
        }
        if (success) {
            boolean followed = !activity.userInfo.isFollowed();
            activity.userInfo.setFollowed(followed);
            activity.userInfo.setFansNum(Math.max(0, activity.userInfo.getFansNum() + (followed ? 1 : -1)));
            activity.updateFollowState(followed);
            activity.fansCountView.setText(String.valueOf(activity.userInfo.getFansNum()));
        } else if (!TextUtils.isEmpty(errorMsg)) {
            ToastHelper.getInstance(activity).showToastText(errorMsg, Toast.LENGTH_SHORT);
        }
    }
}
