/*
 * Contract for one row kind: inflate the row, look up its views, then bind items, in that order.
 */
package app.core.community.forum;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ItemDelegate<M> {
    View inflateView(LayoutInflater inflater, ViewGroup parent);
    void initViews(View view, int viewType);
    void bind(int index, M item, int viewType);
}
