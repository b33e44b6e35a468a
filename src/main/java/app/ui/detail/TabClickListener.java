/*
 * Tab header click handler: the tapped view's tag, which must be an Integer, gives the tab index.
 * That index becomes the checked position and, when a change listener is set, the current page of
 * the listener's activity pager; such a listener must be a MsgTabListener.
 */
package app.ui.detail;

import android.view.View;

import com.obmelin.ui.widget.TitleTabsLayout;

import java.util.Objects;

import app.account.MsgTabListener;

public final class TabClickListener implements View.OnClickListener {
    public final TitleTabsLayout tabs;

    public TabClickListener(TitleTabsLayout tabs) {
        this.tabs = tabs;
    }

    @Override
    public final void onClick(View view) {
        TitleTabsLayout tabs = this.tabs;
        Objects.requireNonNull(tabs);
        int position = (Integer) view.getTag();
        tabs.setCheckedPosition(position);
        if (tabs.tabChangeListener != null) {
            ((MsgTabListener) tabs.tabChangeListener).activity.viewPager.setCurrentItem(position);
        }
    }
}
