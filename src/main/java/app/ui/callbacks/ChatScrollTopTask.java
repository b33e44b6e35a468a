/*
 * Runnable that scrolls the chat list back to its first row by selecting position 0. It reads the
 * list only when it runs.
 */
package app.ui.callbacks;

import com.obmelin.ui.ChatActivity;

public class ChatScrollTopTask implements Runnable {
    public final ChatActivity activity;

    public ChatScrollTopTask(ChatActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.listContainer.getPullableListView().setSelection(0);
    }
}
