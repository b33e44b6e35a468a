/*
 * Runnable that scrolls the chat list toward its end by selecting the position one past the
 * adapter's current item count.
 */
package app.ui.callbacks;

import com.obmelin.ui.ChatActivity;

public class ChatScrollToBottomTask implements Runnable {
    public final ChatActivity activity;

    public ChatScrollToBottomTask(ChatActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.listContainer.getPullableListView().setSelection(activity.adapter.getCount() + 1);
    }
}
