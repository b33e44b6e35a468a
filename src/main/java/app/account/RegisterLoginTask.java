/*
 * Continues registration once a user result arrives. On failure it closes the loading dialog and
 * shows an error toast. On success it starts two requests, one for user info and one for member
 * info, both carrying the activity's mid and token. Their replies go to RegisterUserCallback and
 * RegisterMemberListener.
 */
package app.account;

import android.text.TextUtils;

import app.device.DeviceUtils;
import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.ui.AppUtils;
import app.util.StringUtils;

import com.obmelin.R;
import com.obmelin.account.RegisterActivity;
import com.dorrevik.accountshare.UserTO;

import java.lang.reflect.Type;
import java.util.Map;

public class RegisterLoginTask implements Runnable {
    public final RegisterActivity activity;
    public final UserTO userInfo;

    public RegisterLoginTask(RegisterActivity activity, UserTO userInfo) {
        this.activity = activity;
        this.userInfo = userInfo;
    }

    @Override
    public void run() {
        // A null result or one flagged with an error stops here. The network check runs only when
        // there is no error message to show.
        if (userInfo == null || userInfo.hasError()) {
            activity.loadingDialog.dismiss();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getErrorMsg())) {
                DeviceUtils.showShortToast(activity, StringUtils.newBuilder(" ").append(userInfo.getErrorMsg()).toString());
            } else {
                DeviceUtils.showShortToast(activity, activity.getString(R.string.Account_user_retrive_failed));
                DeviceUtils.checkNetwork(activity);
            }
            return;
        }
        activity.linkClicked = false;
        String userInfoUrl = ApiUrls.getUserInfoUrl();
        Map<String, String> params = (Map<String, String>) ApiUrls.getOptionalPagedParams(false);
        // mid, userId and token all come from activity.userTO, and userId is sent with the same
        // value as mid.
        String mid = String.valueOf(activity.userTO.getMid());
        params.put("mid", mid);
        params.put("userId", String.valueOf(activity.userTO.getMid()));
        String token = activity.userTO.getToken();
        params.put("token", token);
        // Sent as "true" or "false", depending on what AppUtils reports for usage-access settings.
        String useaccessOption = String.valueOf(AppUtils.hasUsageAccessSettings(activity));
        params.put("useaccessOption", useaccessOption);
        // RegisterResponseType supplies the generic type used to parse the user info reply.
        Type type = new RegisterResponseType(activity).getType();
        BaseRequest request = new TypedRequest<>(activity, userInfoUrl, params, type);
        request.addListener(new RegisterUserCallback(activity, activity));
        request.reload();

        String url = ApiUrls.getMemberInfoUrl();
        // Built with the same params map as the first request, so it sends the same mid, userId,
        // token and useaccessOption.
        TypedRequest<UserTO> userRequest = new TypedRequest<UserTO>(activity, url, params, UserTO.class);
        userRequest.addListener(new RegisterMemberListener(activity));
        userRequest.reload();
    }
}
