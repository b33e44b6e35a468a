package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.ActionBookTO;
import com.obmelin.data.api.to.DGBaseTO;

import app.data.request.ResponseHandler;
import app.ui.ActivityHolder;
import app.ui.ToastHelper;
import app.ui.UiUtils;
import app.geetest.UiHelper;

/**
 * Answer to booking an activity from the game detail page. A booking leaves the button disabled
 * and showing "booked"; any failure enables it again so the user can retry. The server's message
 * is toasted.
 */
public class BookActivityResponseHandler extends ResponseHandler<DGBaseTO<ActionBookTO>> {
    public final Context context;
    public final TextView button;
    public final long resourceId;

    /** The activity goes to the base handler; context is used for toasts and texts. */
    public BookActivityResponseHandler(Context activity, TextView button, Context context, long resourceId) {
        super(activity);
        this.context = context;
        this.button = button;
        this.resourceId = resourceId;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
        button.setEnabled(true);
        toast(context.getString(R.string.action_book_failed));
    }

    @Override
    public void onResponse(DGBaseTO<ActionBookTO> response) {
        super.onResponse(response);
        if (response == null) {
            button.setEnabled(true);
            toast(context.getString(R.string.action_book_failed));
            return;
        }
        // 403: the session is gone, so the user is asked to log in again.
        if (response.getCode() == 403) {
            button.setEnabled(true);
            UiUtils.showLoginPrompt(ActivityHolder.currentActivity, false);
            return;
        }
        ActionBookTO to = response.getData();
        if (to == null) {
            button.setEnabled(true);
            return;
        }
        switch (to.getCode()) {
            case 200:
                button.setEnabled(false);
                button.setText(R.string.res_detail_content_appointment_button_text_2);
                toast(to.getDesc());
                break;
            // 2414 has a fixed message instead of the server's text.
            case 2414:
                button.setEnabled(true);
                UiHelper.showToastRes(R.string.bind_phone_required);
                break;
            default:
                button.setEnabled(true);
                toast(to.getDesc());
                break;
        }
    }

    private void toast(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // A failing toast must not break the response path.
        try {
            ToastHelper.getInstance(context).showToastText(text, Toast.LENGTH_SHORT);
        } catch (Exception e) {
        }
    }
}
