/*
 * Click handler for the appointment button on a resource detail page. When the user is logged in,
 * it disables the button, posts a book-activity request for the action's id to the encrypted API
 * address, and hands the response to BookActivityResponseHandler together with the button and the
 * resource id. When the user is logged out, it sends them to login with request code 2010 and
 * posts a TaskUpdateEvent(1).
 */
package app.ui.detail;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.ActionTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.ResDetailContent;

import java.lang.reflect.Type;
import java.util.Map;

import app.account.AccountManager;
import app.api2.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.event.TaskUpdateEvent;
import app.ui.ActivityHolder;
import app.util.BookActivityResponseHandler;
import app.ui.ActionBookTypeToken;
import app.ui.UiUtils;
import app.util.StringUtils;
import de.greenrobot.event.EventBus;

public final class BookActivityClickListener implements View.OnClickListener {

    public final ResDetailContent content;
    public final ResourceDetailTO detail;
    public final ActionTO action;

    public BookActivityClickListener(final ResDetailContent content, final ResourceDetailTO detail,
                              final ActionTO action) {
        super();
        this.content = content;
        this.detail = detail;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        ResDetailContent content = this.content;
        ResourceTO detail = this.detail;
        ActionTO action1 = this.action;
        Context context = content.context;
        long resourceId = detail.getId();
        TextView button = content.appointmentButton;
        if (AccountManager.loggedIn) {
            // Disabled before the request, so taps while the call is pending do not send another
            // booking.
            button.setEnabled(false);
            // Starts from the shared optional paging parameters and adds activityId as a string.
            Map map = app.api.ApiUrls.getOptionalPagedParams(false);
            String activityId = String.valueOf(action1.getId());
            map.put("activityId", activityId);
            Type type = new ActionBookTypeToken().getType();
            Uri uri = ApiUrls.encryptedApiUri;
            String url = StringUtils.buildUrl(ApiUrls.ACTION_CENTER_BOOKACTIVITY, uri);
            BaseRequest request = new TypedRequest<>(context, url, map, type);
            request.addListener(new BookActivityResponseHandler(context, button, context, resourceId));
            request.reload();
        } else {
            UiUtils.requireLogin(ActivityHolder.activity, 2010);
        }

        // Re-reads the login flag after the branch; on the logged-out path requireLogin has
        // already run when the event is posted.
        if (!AccountManager.loggedIn) {
            EventBus.getDefault().post(new TaskUpdateEvent(1));
        }
    }
}
