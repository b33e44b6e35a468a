/*
 * Handles a tap on an activity-center action button, but only after UiHelper's silent-install
 * check calls back. For a registered action it does one of two things: it opens the action's
 * forward URL, or it starts a download. When that download starts, the button moves to DOWNLOADING
 * and keeps the download id. For any other action it sends a booking request for a signed-in user
 * and hands the response to ActionBookResponseListener, or it shows the login screen when no user
 * is signed in. The four final fields are set once at construction and read inside the nested
 * callbacks.
 */
package app.download.action;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import app.account.AccountManager;
import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.download.model.DownloadState;
import app.geetest.UiHelper;
import app.ui.ActionBookResponseListener;
import app.ui.ActionBookTypeToken;
import app.ui.ActivityHolder;
import app.ui.EventTracker;
import app.ui.ResultCallback;
import app.ui.UiUtils;
import app.ui.AppUtils;
import app.util.StringUtils;

import com.obmelin.data.api.to.ActionTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.ActionProgressBtn;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ActionCenterClickListener implements View.OnClickListener {
    public final ActionTO action;
    public final Context context;
    public final ResourceTO resource;
    public final ActionProgressBtn button;

    public ActionCenterClickListener(ActionTO action, Context context, ResourceTO resource, ActionProgressBtn button) {
        this.action = action;
        this.context = context;
        this.resource = resource;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // All the work runs in the callback, so nothing happens on the tap itself until
        // checkSilentInstall invokes onDone.
        UiHelper.checkSilentInstall(new ResultCallback() {
            @Override
            public void onDone() {
                if (action.isRegister()) {
                    // The comparison is inclusive: with downTime 100 and serverTime 100 the
                    // forward URL opens and no download starts.
                    if (action.getDownTime() >= action.getServerTime()) {
                        UiHelper.openUrl(context, "", action.getForwardUrl());
                        return;
                    }
                    // Null fills the argument that DownloadClickListener2 uses for a name.
                    AppUtils.prepareInstall(context, resource, null, new DownloadCallback() {
                        @Override
                        public void onDownloadStarted(long id) {
                            button.updateState(DownloadState.DOWNLOADING, resource, action);
                            // The download id is recorded on the button only once the download has
                            // started, right after the state change.
                            button.setDownloadId(id);
                        }
                    });
                    return;
                } else {
                    if (AccountManager.loggedIn) {
                        // Book the activity for the signed-in user
                        Uri baseUri = ApiUrls.baseUri;
                        String url = StringUtils.concat(ApiUrls.ACTION_CENTER_BOOKACTIVITY, baseUri);
                        // The params map is cast to HashMap to add the activity id, so the object
                        // buildParams returns must be a HashMap at runtime or the cast throws.
                        Map params = app.api.ApiUrls.buildParams(false);
                        String activityId = String.valueOf(action.getId());
                        ((HashMap) params).put("activityId", activityId);
                        // The type token supplies the response type that TypedRequest is built
                        // with.
                        Type type = new ActionBookTypeToken().getType();
                        BaseRequest request = new TypedRequest<>(context, url, params, type);
                        request.setResponseListener(new ActionBookResponseListener(context, context, action, resource, button, null));
                        request.send();
                    } else {
                        // No request is sent when signed out; the login screen opens from the
                        // activity ActivityHolder holds at this moment.
                        UiUtils.showLogin(ActivityHolder.currentActivity, 2010);
                    }
                }
                // Only the non-register path reaches this event, because both register branches
                // return first. The label is the resource name appended to a fixed prefix, so a
                // resource named "Foo" logs "events_buttons_Foo".
                EventTracker.logEvent("view", "gift_center_events", null, new StringBuilder().append("events_buttons_").append(resource.getName()).toString());
            }
        });
    }
}
