/*
 * Tab-change listener type for the message activity. It stores the activity and declares no
 * methods of its own.
 */
package app.account;

import com.obmelin.account.MsgActivity;
import com.obmelin.ui.widget.TitleTabsLayout;

public final class MsgTabListener implements TitleTabsLayout.OnTabChangeListener {
    public final MsgActivity activity;

    public MsgTabListener(MsgActivity activity) {
        this.activity = activity;
    }
}
