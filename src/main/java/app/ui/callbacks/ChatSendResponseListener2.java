/*
 * Records the outcome of sending one chat message. The message's send flag becomes 0 on success or
 * -1 on any failure, and AppUtils then applies the new flag. A reply with code 2003 also opens the
 * login prompt.
 */
package app.ui.callbacks;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.ChatMsgTO;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.ui.ChatActivity;

import app.data.request.ResponseCallback;
import app.ui.UiUtils;
import app.ui.AppUtils;

public class ChatSendResponseListener2 implements ResponseCallback {
    public final ChatActivity activity;
    public final ChatMsgTO message;

    public ChatSendResponseListener2(ChatActivity a, ChatMsgTO msg) {
        activity = a;
        message = msg;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A network or server error counts as a failed send, so the flag is -1.
        message.setSendFlag(-1);
        AppUtils.updateChatSendFlag(activity, message);
    }

    @Override
    public void onResponse(Object response) {
        DGRespTO respTO = (DGRespTO) response;
        if (respTO == null) {
            message.setSendFlag(-1);
        } else if (respTO.getCode() == 2000) {
            message.setSendFlag(0);
        } else {
            message.setSendFlag(-1);
            if (respTO.getCode() == 2003) {
                UiUtils.showLoginPrompt(activity, true);
            }
        }
        // This runs on every branch, including the null reply, so each outcome is written back.
        AppUtils.updateChatSendFlag(activity, message);
    }
}
