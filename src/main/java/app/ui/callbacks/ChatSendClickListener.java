/*
 * Sends a chat message to the server when its button is clicked. Form parameters come from the
 * current token, the adapter's own mid, and the message's sender, receiver and content. They are
 * posted as a typed request whose reply goes to ChatResendCallback, and the message is then
 * recorded locally.
 */
package app.ui.callbacks;

import android.net.Uri;
import android.view.View;

import com.obmelin.data.api.to.ChatMsgTO;
import com.obmelin.ui.ChatActivity;

import java.lang.reflect.Type;
import java.util.HashMap;

import app.account.AccountManager;
import app.api2.ApiUrls;
import app.util.StringUtils;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.ui.AppUtils;

public class ChatSendClickListener implements View.OnClickListener {

    public final ChatActivity.ChatMessageAdapter listener;
    public final ChatMsgTO message;

    public ChatSendClickListener(ChatActivity.ChatMessageAdapter listener, ChatMsgTO message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        Uri sendUri = ApiUrls.sendMessageUri;
        // The endpoint is the API base joined with the send-message path.
        String url = StringUtils.concat(ApiUrls.apiBase, sendUri);
        HashMap<String, String> params = StringUtils.mapOf("sourceKey", "YOUR_SOURCE_KEY");
        params.put("token", AccountManager.getToken());
        // The adapter's mid is sent both as the requesting mid and as the sender mid.
        params.put("mid", String.valueOf(listener.myMid));
        params.put("senderMid", String.valueOf(listener.myMid));
        params.put("senderName", message.getSenderNickName());
        params.put("receiverMid", String.valueOf(message.getReceiverMid()));
        params.put("receiverName", message.getReceiverNickName());
        params.put("content", message.getContent());
        // The response type comes from ChatAdapterTypeToken, so the request parses into that
        // token's declared type.
        Type type = new ChatAdapterTypeToken(listener).getType();
        BaseRequest request = new TypedRequest<>(listener.context, url, params, type);
        request.addListener(new ChatResendCallback(listener, message));
        // reload() starts the request; the send flag below is updated right after, without waiting
        // for the reply.
        request.reload();
        // 标记为发送中并更新本地记录
        message.setSendFlag(1);
        AppUtils.updateChatSendFlag(listener.context, message);
    }

}
