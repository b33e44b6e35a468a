/*
 * Gson type token that captures DGRespTO, so a JSON reply can be parsed into that type.
 */
package app.ui.callbacks;

import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.ui.ChatActivity;
import com.google.gson.reflect.TypeToken;

public class ChatMsgTypeToken2 extends TypeToken<DGRespTO> {
    public ChatMsgTypeToken2(ChatActivity.MessageSender sender) {
    }
}
