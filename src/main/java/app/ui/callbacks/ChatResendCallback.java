package app.ui.callbacks;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.ChatMsgTO;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.ui.ChatActivity;

import app.data.request.ResponseCallback;
import app.ui.AppUtils;

/**
 * Answer to sending a failed chat message again: code 2000 marks it sent, anything else failed;
 * the chat table is updated, which refreshes the conversation.
 */
public class ChatResendCallback implements ResponseCallback {
    public final ChatActivity.ChatMessageAdapter adapter;
    public final ChatMsgTO message;

    public ChatResendCallback(ChatActivity.ChatMessageAdapter adapter, ChatMsgTO message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onResponse(Object response) {
        DGRespTO resp = (DGRespTO) response;
        message.setSendFlag(resp != null && resp.getCode() == 2000 ? ChatMsgTO.SEND_SUC : ChatMsgTO.SEND_FAIL);
        AppUtils.updateChatSendFlag(adapter.context, message);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        message.setSendFlag(ChatMsgTO.SEND_FAIL);
        AppUtils.updateChatSendFlag(adapter.context, message);
        adapter.notifyDataSetChanged();
    }
}
