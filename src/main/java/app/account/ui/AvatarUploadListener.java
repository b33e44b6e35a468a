package app.account.ui;

import app.data.request.ResponseCallback;
import app.ui.PreferenceUtil;
import app.ui.ToastHelper;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.account.center.AccountSettingActivity;
import com.obmelin.data.api.to.UploadAvatarTO;

/**
 * Result of uploading a new avatar. On success a new "KEY_UPDATE_AVATAR" tag is stored, so every
 * avatar view loads the new image instead of a cached one, and the settings screen is redrawn.
 */
public class AvatarUploadListener implements ResponseCallback<UploadAvatarTO> {
    public final AccountSettingActivity activity;
    public final String path;

    public AvatarUploadListener(AccountSettingActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        ToastHelper.getInstance(activity).showToast(R.string.avatar_upload_failed, 0);
    }

    @Override
    public void onResponse(UploadAvatarTO response) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        if (response != null && response.isSuccess()) {
            PreferenceUtil.getInstance(DiguaApp.instance).preferences.edit()
                    .putString("KEY_UPDATE_AVATAR", String.valueOf(System.currentTimeMillis())).apply();
            activity.showUserInfo(activity.user);
        } else if (response != null && response.getMsg() != null) {
            ToastHelper.getInstance(activity).showToastText(response.getMsg(), 0);
        } else {
            ToastHelper.getInstance(activity).showToast(R.string.avatar_upload_failed, 0);
        }
    }
}
