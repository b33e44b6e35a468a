/*
 * Sends follow and unfollow requests for the signed-in user and reports each outcome to a
 * FollowResultListener. addFollow posts straight away. confirmUnfollow first shows a reusable
 * confirm dialog, then a loading message, before deleteFollow runs. The follow-add results reach
 * the listener through notifyResult, which also dismisses the loading message. A set
 * communicationUser is marked as followed when an add succeeds.
 */
package app.account;

import android.content.Context;
import android.content.DialogInterface;

import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.download.model.TaskType;
import app.ui.ActivityHolder;
import app.ui.DialogHelper;
import app.ui.ToastManager;
import app.ui.UiUtils;
import app.ui.detail.CustomAlertDialog;

import app.util.StringUtils;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.CommunicationUserTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.DGRespTO;

import java.util.Map;

public class FollowManager {
    /**
     * May be null; notifyResult then only dismisses the loading message.
     */
    public FollowResultListener listener;
    public DialogHelper loadingHelper;
    /**
     * Set by callers before addFollow; after a successful add its followed flag becomes true and
     * its friend flag copies isMyFans.
     */
    public CommunicationUserTO communicationUser;

    /**
     * Built on the first confirmUnfollow and reused for every later call.
     */
    public CustomAlertDialog progressDialog;

    public interface FollowResultListener {
        void onResult(boolean success, String errorMsg);
    }

    public FollowManager(Context context, FollowResultListener listener) {
        this.listener = listener;
        loadingHelper = new DialogHelper(context);
    }

    public final void addFollow(final Context appContext, Long id, String followName) {
        // The common request params come first, then the user's mid and token are added; id must
        // be non-null because toString is called on it.
        Map<String, String> params = ApiUrls.getOptionalPagedParams(false);
        String mid = AccountManager.getUserMidString();
        params.put("mid", mid);
        params.put("followId", id.toString());
        params.put("token", AccountManager.getUserToken());
        params.put("followName", followName);

        String followAddUrl = StringUtils.buildUrl(app.api2.ApiUrls.FOLLOW_ADD, app.api2.ApiUrls.encryptedApiUri);

        BaseRequest<DGBaseTO> addRequest = new TypedRequest<>(appContext, followAddUrl, params, DGBaseTO.class);
        addRequest.addListener(new ResponseHandler<DGBaseTO>(appContext) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                notifyResult(FollowManager.this, false, error.getMessage());
            }

            @Override
            public void onResponse(DGBaseTO response) {
                super.onResponse(response);

                if (response != null) {
                    // 403 prompts the user to log in and reports failure with a null message
                    // rather than the server text.
                    if (response.getCode() == 403) {
                        UiUtils.showLoginPrompt(ActivityHolder.currentActivity, true);
                        notifyResult(FollowManager.this, false, null);
                    } else if (response.isSuccess()) {
                        ToastManager.getInstance(appContext).postAction(TaskType.FAVARITE.toString());
                        // Following someone who is already a fan makes the relation mutual, so
                        // friend mirrors isMyFans; e.g. isMyFans true leaves followed and friend
                        // both true.
                        if (communicationUser != null) {
                            communicationUser.setFollowed(true);
                            communicationUser.setFriend(communicationUser.isMyFans());
                        }
                        notifyResult(FollowManager.this, true, response.getMsg());
                    } else {
                        notifyResult(FollowManager.this, false, response.getMsg());
                    }
                }
            }
        });
        addRequest.reload();
    }

    public final void confirmUnfollow(final Context context, final Long followId) {
        // Title, message and cancel button are set only when the dialog is first created. The
        // positive button is replaced on every call so it captures this call's context and
        // followId.
        if (progressDialog == null) {
            progressDialog = new CustomAlertDialog(ActivityHolder.currentActivity);
            progressDialog.setTitle(context.getString(R.string.follow_dialog_title));
            progressDialog.setMessage(R.string.follow_dialog_message);
            progressDialog.setNegativeButton(R.string.follow_manager_progress_dialog_negative_button, null);
        }
        progressDialog.setPositiveButton(R.string.follow_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The loading message stays up until notifyResult dismisses it.
                loadingHelper.showMessage(context.getString(R.string.follow_progress_message));
                deleteFollow(context, followId);
            }
        });
        progressDialog.show();
    }

    /**
     * Dismisses the loading message before calling the listener, so it closes on success and
     * failure alike.
     */
    public static void notifyResult(FollowManager followManager, boolean success, String message) {
        followManager.loadingHelper.dismiss();
        FollowResultListener listener = followManager.listener;
        if (listener != null) {
            listener.onResult(success, message);
        }
    }

    private void deleteFollow(Context context, Long id) {
        // Same parameters as addFollow except followName; the reply goes to an
        // UnfollowResponseListener built with this manager.
        Map<String, String> params = ApiUrls.getOptionalPagedParams(false);
        String mid = AccountManager.getUserMidString();
        params.put("mid", mid);
        params.put("followId", id.toString());
        params.put("token", AccountManager.getUserToken());
        String followDeleteUrl = StringUtils.buildUrl(app.api2.ApiUrls.FOLLOW_DELETE, app.api2.ApiUrls.encryptedApiUri);
        BaseRequest<DGRespTO> deleteRequest = new TypedRequest<>(context, followDeleteUrl, params, DGRespTO.class);
        deleteRequest.addListener(new UnfollowResponseListener(FollowManager.this, context));
        deleteRequest.reload();
    }
}
