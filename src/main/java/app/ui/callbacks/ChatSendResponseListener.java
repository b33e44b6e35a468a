/*
 * Settles the send flag of one chat message from the server's reply and then stores it. A reply
 * with code 2000 sets 0. A null reply, any other code or a network error sets -1. Code 2003 also
 * opens the login prompt over the sender's activity.
 */
package app.ui.callbacks;

import android.app.Activity;

import app.data.request.ResponseCallback;
import app.ui.UiUtils;
import app.ui.AppUtils;
import com.android.volley.VolleyError;
import com.obmelin.data.api.to.ChatMsgTO;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.ui.ChatActivity;

public class ChatSendResponseListener implements ResponseCallback {
    public final ChatMsgTO message;
    public final ChatActivity.MessageSender sender;

    public ChatSendResponseListener(ChatActivity.MessageSender sender, ChatMsgTO message) {
        this.sender = sender;
        this.message = message;
    }

    @Override
    public void onResponse(Object resp) {
        DGRespTO dgRespTO = (DGRespTO) resp;
        if(dgRespTO == null) {
            message.setSendFlag(-1);
        } else {
            if(dgRespTO.getCode() == 2000) {
                message.setSendFlag(0);
            } else {
                message.setSendFlag(-1);
                if(dgRespTO.getCode() == 2003) {
                    UiUtils.showLoginPrompt((Activity) sender.activity, true);
                }
            }
        }
        // Runs after every branch above, so the stored flag always matches the final value set on
        // the message.
        AppUtils.updateChatSendFlag(sender.activity, message);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        message.setSendFlag(-1);
        AppUtils.updateChatSendFlag(sender.activity, message);
    }
}
