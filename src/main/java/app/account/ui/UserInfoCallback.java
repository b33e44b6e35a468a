/*
 * Handles the user-info reply for AccountSettingActivity. Code 200 copies the returned profile
 * into the activity's user, stores that user in AccountManager, shows it and posts it as a sticky
 * UserHolder event. Code 110 shows a no-result toast, 403 opens the login prompt, and any other
 * code shows the server message. Nothing happens once the activity is finishing, and a null reply
 * or a network error shows a load-failure toast.
 */
package app.account.ui;

import android.content.Context;
import android.text.TextUtils;

import app.account.AccountManager;
import app.geetest.UiHelper;
import app.ui.ToastHelper;
import app.ui.UiUtils;
import app.data.request.ResponseCallback;
import app.event.UserHolder;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.account.center.AccountSettingActivity;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.UserInfoTO;

import de.greenrobot.event.EventBus;

public class UserInfoCallback implements ResponseCallback {
    public final AccountSettingActivity activity;
    public final Context context;

    public UserInfoCallback(final AccountSettingActivity activity, final Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        ToastHelper.getInstance(this.context).showToast(R.string.account_center_info_load_status_failure, 0);
    }

    @Override
    public void onResponse(final Object o) {
        final DGBaseTO<UserInfoTO> dgBaseTO = (DGBaseTO<UserInfoTO>) o;
        // This is checked before anything else, so a reply that arrives after the screen starts
        // closing touches no views.
        if (this.activity.isFinishing()) {
            return;
        }
        if (dgBaseTO == null) {
            ToastHelper.getInstance(this.context).showToast(R.string.account_center_info_load_status_failure, 0);
            return;
        }
        if (dgBaseTO.getCode() == 200) {
            this.activity.userInfo = dgBaseTO.getData();
            if (this.activity.userInfo != null) {
                this.activity.user.setIcon(this.activity.userInfo.getAvatar());
                this.activity.user.setMid(this.activity.userInfo.getMid());
                this.activity.user.setUserName(this.activity.userInfo.getUsername());
                // An empty or null nickname falls back to the username; for example, nickname ""
                // with username "ab" stores "ab".
                this.activity.user.setNickName(TextUtils.isEmpty(this.activity.userInfo.getNickname()) ? this.activity.userInfo.getUsername() : this.activity.userInfo.getNickname());
                // Only the exact value "MALE" maps to 1; null, "FEMALE" or any other string maps
                // to 0.
                this.activity.user.setGender((this.activity.userInfo.getGender() != null && this.activity.userInfo.getGender().equals("MALE")) ? 1 : 0);
                // A null birthday becomes an empty string; any other value is formatted as
                // yyyy-MM-dd.
                this.activity.user.setBirthday(this.activity.userInfo.getBirthday() == null ? "" : UiHelper.formatDate(this.activity.userInfo.getBirthday(), "yyyy-MM-dd"));
                this.activity.user.setSignature(this.activity.userInfo.getQuote());

                // The selected area is resolved only when cities are already loaded and the area
                // id is non-zero.
                if (this.activity.cities.size() > 0 && this.activity.userInfo.getAreaId() != 0L) {
                    this.activity.findSelectedArea();
                }
            }
            // These three steps also run when data was null, in which case the unchanged user is
            // stored, shown and posted.
            AccountManager.setCurrentUser(this.activity.user);
            this.activity.showUserInfo(this.activity.user);
            EventBus.getDefault().postSticky(new UserHolder(this.activity.user));
        }
        else if (dgBaseTO.getCode() == 110) {
            ToastHelper.getInstance(this.context).showToast(R.string.manage_center_no_result, 0);
        }
        else if (dgBaseTO.getCode() == 403) {
            UiUtils.showLoginPrompt(this.activity, true);
        }
        else {
            try {
                ToastHelper.getInstance(this.context).showToastText(dgBaseTO.getMsg(), 0);
            } catch (Exception e) {
            }
        }
    }
}
