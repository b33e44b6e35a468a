/*
 * A search-condition listener holding a ResourceFilterFragment; it declares no methods of its own.
 */
package app.ui.fragment;

import app.ui.list.SearchConditionAdapter;

public final class TabCallbackAdapter implements SearchConditionAdapter.OnSearchConditionListener {
    public final ResourceFilterFragment target;

    public TabCallbackAdapter(ResourceFilterFragment target) {
        this.target = target;
    }
}
