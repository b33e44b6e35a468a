/*
 * Base list adapter that gathers paged results from a PagedRequest into one in-memory item list.
 * bindLoader links the request, the page-parameter provider and this adapter as the response
 * listener. Each onResponse either replaces the list or appends to it, removes duplicates,
 * notifies the views and tells emptyView whether more pages exist. Adding a data set observer
 * subscribes the adapter to EventBus only when the item type E is ResourceTO or a subclass of it.
 * The received events then redraw rows, reload the first page or apply payment results.
 */
package app.ui.list;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.BaseAdapter;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.ResourceTO;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import app.data.request.PageParamsProvider;
import app.data.request.PagedRequest;
import app.data.request.ResponseCallback;
import app.event.IdName;
import app.event.ListParams;
import app.pay.PayHelper;
import app.pay.PayOrder;
import app.ui.detail.LoadCallback;
import app.geetest.UiHelper;
import de.greenrobot.event.EventBus;

public abstract class BaseListAdapter<T extends Pageable<E>, E> extends BaseAdapter implements
        ResponseCallback<T> {
    /**
     * Items accumulate across pages and are kept in display order. Adapter positions map directly
     * to indices in this list.
     */
    public List<E> items = new ArrayList<>();
    public Context context;
    public LoadCallback emptyView;
    public PagedRequest<T, E> loader;
    public PageParamsProvider<T> pageChecker;
    public boolean keepPaging = true;

    public BaseListAdapter(Context context) {
        this.context = context;
        if (emptyView != null) {
            emptyView.setEmptyStyle(0);
        }
    }

    /**
     * An out-of-range position yields null rather than an exception. Subclasses' getView relies on
     * this.
     */
    public E getItemAt(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * With a provider set, the list is cleared only when the loader's current params are the first
     * page, and null is passed when no loader is bound. With no provider set, every response
     * replaces the list.
     */
    public final boolean shouldClearOnResponse() {
        if (pageChecker != null) {
            return pageChecker.isFirstPage(loader == null ? null : loader.params);
        }
        return true;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Puts emptyView into its loading state before asking the loader for data again. Typically
     * this is attached to a retry button.
     */
    public View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != emptyView) {
                emptyView.onLoading();
            }
            if (null != loader) {
                loader.load();
            }
            Objects.requireNonNull(BaseListAdapter.this);
        }
    };

    @Override
    public void onResponse(T responseTo) {
        // A null or empty page appends nothing. When it is a first page, the list is still
        // cleared, so the views show no rows.
        List<E> itemsFetched = responseTo.getList();
        if (shouldClearOnResponse())
            items.clear();
        if (itemsFetched != null && !itemsFetched.isEmpty()) {
            items.addAll(itemsFetched);
            // find & remove possibly duplicated items
            removeDuplicates(items);
        }
        notifyDataSetChanged();
        if (null != emptyView) {
            // hasNextPage is reported together with keepPaging, so emptyView can decide whether to
            // offer or trigger the next page.
            boolean more = responseTo.hasNextPage();
            emptyView.onDataLoaded(more, keepPaging);
        }
    }

    public void refresh() {
        if (null != loader) {
            loader.load();
        }
    }

    /**
     * Removes duplicated items in the passed list. The list is mutated in place.
     *
     * <p>Note it doesn't make a copy of the incoming list.</p>
     */
    public void removeDuplicates(List<E> items) {
        if (items == null || items.isEmpty())
            return;
        // Use HashSet to find in linear time (requires well-implemented E.equals() and E.hashcode())
        Collections.reverse(items);
        int size = items.size();
        Set<E> visited = new HashSet<>(size);
        for (int i = size - 1; i >= 0; i--) {
            if (!visited.add(items.get(i))) {
                // already in the set
                items.remove(i);
            }
        }
        visited.clear();
        // restore order
        Collections.reverse(items);
    }

    /**
     * loader must be non-null. The same provider is handed to the loader so that the requests it
     * builds and shouldClearOnResponse agree on page state. Call this before refresh or
     * refreshListener, which do nothing without a loader.
     */
    public void bindLoader(PagedRequest<T, E> loader, PageParamsProvider<T> provider) {
        this.loader = loader;
        this.pageChecker = provider;
        loader.paramProvider = provider;
        loader.addListener(this);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (null != emptyView)
            emptyView.onError(volleyError);
    }

    public void onEventMainThread(IdName event) {
        // Redraws only when the event carries a name and UiHelper.indexOfResource finds it among
        // the current items.
        if (event != null && event.name != null && UiHelper.indexOfResource(event, items) >= 0) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        boolean needsEvent;
        try {
            // Reads the concrete type arguments of the direct superclass, where index 1 is E. When
            // the runtime class's superclass is not parameterized, the cast throws. The catch then
            // turns that into no subscription.
            ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
            Type[] typeArguments = type.getActualTypeArguments();
            Type param = typeArguments[1];
            needsEvent =
                    ResourceTO.class.equals(param) || (
                    param instanceof Class && ResourceTO.class.isAssignableFrom((Class<?>) param));
        } catch (Exception e) {
            e.printStackTrace();
            needsEvent = false;
        }
        // Several observers can register with the same adapter. The isRegistered check keeps it
        // subscribed to EventBus only once.
        if (needsEvent && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        // Any single observer being removed unsubscribes the adapter, even if other observers
        // remain.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ListParams listParams) {
        if ((listParams.offsetY == 257)
                || (listParams.offsetY == 256 && listParams.marginEnd == 512)) {
            if (loader != null) {
                // Calls reload, not load, for the offset and margin combinations checked above.
                loader.reload();
            }
        }
    }

    public void onEventMainThread(PayOrder event) {
        // The views are notified only when the code is 2000 and PayHelper reports that it applied
        // the order result to one of the items.
        if (event.code == 2000 && PayHelper.findAndApplyOrderResult(event, items)) {
            notifyDataSetChanged();
        }
    }
}
