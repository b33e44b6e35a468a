package app.ui.callbacks;

import com.google.gson.reflect.TypeToken;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.ui.ChatActivity;

/**
 * Gson type of the answer to sending a chat message again; the adapter is not used.
 */
public class ChatAdapterTypeToken extends TypeToken<DGRespTO> {
    public ChatAdapterTypeToken(ChatActivity.ChatMessageAdapter adapter) {
    }
}
