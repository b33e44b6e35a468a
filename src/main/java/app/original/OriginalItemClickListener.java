/*
 * Item click handler that opens the tapped article's detail page from its owning fragment. It does
 * nothing when the list or adapter is not yet set, or when the item at the position is not an
 * article.
 */
package app.original;

import android.view.View;

import app.widget.OnItemClickListener;
import app.geetest.UiHelper;

import com.obmelin.data.api.to.OriginalTO;

public final class OriginalItemClickListener implements OnItemClickListener {

    public final OriginalHomeFragment fragment;

    public OriginalItemClickListener(final OriginalHomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int postion) {

        // The list and its adapter may not exist yet when a click arrives, so both are checked
        // first.
        if (this.fragment.listLayout != null && this.fragment.listLayout.getAdapter() != null) {

            Object object = this.fragment.listLayout.getAdapter().getItem(postion);

            if (object instanceof OriginalTO) {
                OriginalTO to = (OriginalTO) object;

                UiHelper.openOriginalDetail(this.fragment.getActivity(), to);
            }

        }
    }
}
