/*
 * Action that, when executed, asks the chat activity's handler to dispatch event 2 with no
 * payload.
 */
package app.ui.callbacks;

import com.obmelin.ui.ChatActivity;

import common.action.Action;

public class ChatEventCallback implements Action {

    public final ChatActivity activity;

    public ChatEventCallback(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        activity.chatHandler.dispatch(2, null);
    }
}
