/*
 * Base for list fragments that report to their host activity whether the list is scrolled to the
 * very top. The fragment registers itself as the host's scroll status provider once it is both
 * visible and attached.
 */
package app.ui.fragment;

import android.content.Context;
import android.view.View;

import app.ui.common.detail.scroll.ChildScrollHost;
import app.ui.common.detail.scroll.ChildScrollStatusProvider;

import com.obmelin.ui.widget.PullableListLayout;

public abstract class ScrollToTopFragment extends BaseListFragment implements ChildScrollStatusProvider {

    public boolean childScrollSet;

    @Override
    public boolean isScrollToTop() {
        PullableListLayout layout = listLayout;
        // At the top means the first item is at position 0 and its view starts at or below the
        // list's top edge; an empty list also counts as at the top.
        if (layout.listView.getFirstVisiblePosition() == 0) {
            View firstChild = layout.listView.getChildAt(0);
            return firstChild == null || firstChild.getTop() >= 0;
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A visibility hint set before attachment had no activity to register with, so the current
        // hint is applied again now that an activity exists.
        if (!childScrollSet) {
            // if fragment set not user visible on first time
            setUserVisibleHint(getUserVisibleHint());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // register as the host's scroll status provider
        if (isVisibleToUser && getActivity() instanceof ChildScrollHost) {
            ((ChildScrollHost) getActivity()).setChildScrollStatusProvider(this);
            // Stays true once set, so later attachments skip the re-registration above.
            childScrollSet = true;
        }
    }
}
