/*
 * Tag-cloud item click listener that keeps a reference to the search-history fragment it serves.
 */
package app.ui.fragment;

import com.obmelin.ui.widget.TagCloudLayout;

public final class TagClickListener implements TagCloudLayout.ItemClickListener {
public final SearchHistoryFragment fragment;

public TagClickListener(SearchHistoryFragment fragment) {

  this.fragment = fragment;
}
}
