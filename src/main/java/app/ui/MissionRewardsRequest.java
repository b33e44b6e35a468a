/*
 * Handles a mission reward response after a share. With no rewards it can only show the server's
 * message. With rewards it builds one text from all of them, queues it as a toast through the
 * ToastManager, and then requests the updated in-progress mission count.
 * MissionCountResponseListener writes that reply onto the current user. The base handler's
 * onResponse always runs first.
 */
package app.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.MissionRewardTO;
import com.obmelin.data.api.to.MissionRewardsTO;

import app.account.AccountManager;
import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.download.model.TaskType;
import app.geetest.UiHelper;
import app.util.StringUtils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class MissionRewardsRequest extends ResponseHandler<DGBaseTO<MissionRewardsTO>> {

    /**
     * Supplies the context for toasts and formatting and shows queued toasts; it is also handed to
     * the follow-up count request.
     */
    public final ToastManager loader;
    public final String shareType;

    public MissionRewardsRequest(ToastManager toastManager, Context context, String shareType) {
        super(context);
        loader = toastManager;
        this.shareType = shareType;
    }

    @Override
    public void onResponse(DGBaseTO<MissionRewardsTO> response) {
        super.onResponse(response);
        MissionRewardsTO data;
        if (response == null) {
            data = null;
        } else {
            data = response.getData();
        }
        // A null response, null data, a null list and an empty list all count as no rewards.
        if (data == null || data.getMissionRewardTOs() == null || data.getMissionRewardTOs().size() <= 0) {
            // The server message is shown only for the network game share type; other share types
            // get no feedback when there are no rewards.
            if (response != null && !TextUtils.isEmpty(response.getMsg()) && shareType.equals(TaskType.NETGAME_SHARE.toString())) {
                ToastHelper toastHelper = ToastHelper.getInstance(loader.context);
                String msg = response.getMsg();
                try {
                    toastHelper.showText(msg, Toast.LENGTH_SHORT);
                } catch (Exception ignored) {
                }
            }
        } else {
            ToastManager manager = this.loader;
            List<MissionRewardTO> rewards = data.getMissionRewardTOs();
            // Formatted rewards are appended with no separator, so two rewards formatting to "A"
            // and "B" give the tip "AB".
            StringBuilder builder = new StringBuilder();
            if (rewards != null && rewards.size() > 0) {
                for (MissionRewardTO reward : rewards) {
                    builder.append(UiHelper.formatReward(manager.context, reward.getRewardType(), reward.getRewardProp()));
                }
            }
            DebugFlags.log("tag",
                    StringUtils.newBuilder("\u62fc\u63a5\u6587\u5b57\u5956\u52b1\u4fe1\u606f\u4e3a\uff1a")
                    .append(builder.toString()).toString());
            String tip = builder.toString();
            // If every reward formats to an empty string, nothing is queued, but the count refresh
            // below still runs.
            if (!TextUtils.isEmpty(tip)) {
                // ToastMessage is an inner class bound to this manager, while the queue is shared
                // static state; showNext then displays from that queue.
                ToastManager.ToastMessage rewardTip = manager.new ToastMessage(tip);
                ToastManager.queue.add(rewardTip);
                manager.showNext();
            }
            // Refresh the number of missions still in progress.
            Map params = ApiUrls.getOptionalPagedParams(false);
            // The request is scoped to the current user's mid and includes the usage-access
            // option, both sent as strings.
            params.put("mid", String.valueOf(AccountManager.getUserMid()));
            params.put("useaccessOption", String.valueOf(AppUtils.getUsageAccessOption(manager.context)));
            Uri baseUri = app.api2.ApiUrls.encryptedApiUri;
            String url = StringUtils.buildUrl(app.api2.ApiUrls.TASK_TASKDOING_NUMBER, baseUri);
            // The type token carries the full generic response type, so the body can be parsed
            // into DGBaseTO of MissionCountTO.
            Type type = new MissionCountTypeToken(manager).getType();
            BaseRequest request = new TypedRequest<>(manager.context, url, params, type);
            request.addListener(new MissionCountResponseListener(manager, manager.context));
            // The count is refreshed only after rewards were granted, never on the empty path.
            request.reload();
        }
    }
}
