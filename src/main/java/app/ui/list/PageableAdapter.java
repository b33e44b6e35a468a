package app.ui.list;

import android.content.Context;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import com.obmelin.data.api.to.Pageable;

/**
 * Abstract base class for the list adapter with load more event.
 *
 * @param <T>
 *            Typed data source
 * @param <E>
 *            Typed item
 *
 */
public abstract class PageableAdapter<T extends Pageable<E>, E> extends BaseListAdapter<T, E> implements StickyListHeadersAdapter {

    /**
     * Base adapter for lists that also receive load-more events.
     */
    public PageableAdapter(Context context) {
        super(context);
    }
}
