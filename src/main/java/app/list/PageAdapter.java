/*
 * Backs a RecyclerView with a paged list laid out as headers, then data items, then footers.
 * Header and footer views are stored under integer keys that double as their view types, so
 * onCreateViewHolder can recognize them; other types go to the subclass's getItemLayoutRes and
 * bindDataItem. attachLoader wires a PagedRequest whose results and errors arrive in onResponse
 * and onErrorResponse and are reported to the optional statusView. When E is ResourceTO or a
 * subclass, the adapter also handles EventBus events while attached.
 */
package app.list;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.data.request.PageParamsProvider;
import app.data.request.PagedRequest;
import app.data.request.ResponseCallback;
import app.event.IdName;
import app.event.ListParams;
import app.pay.PayHelper;
import app.pay.PayOrder;
import app.ui.detail.LoadCallback;
import app.geetest.UiHelper;
import app.widget.OnItemClickListener;

import app.util.StringUtils;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.ResourceTO;

import de.greenrobot.event.EventBus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 分页页面数据适配器
 *
 */

public abstract class PageAdapter<T extends Pageable<E>, E> extends RecyclerView.Adapter implements ResponseCallback {


    /**
     * Keys are view types; header position i maps to the entry at index i.
     */
    public SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();

    /**
     * Keys start at 512 and grow with each added footer, so the first footer has view type 512 and
     * the second 513.
     */
    public SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();

    public List<E> items = new ArrayList<>();

    public Context context;
    public RecyclerView recyclerView;
    public PagedRequest<T, E> loader;
    public PageParamsProvider<T> filter;
    public OnItemClickListener itemClickListener;
    public LoadCallback statusView;
    public View.OnClickListener extraClickListener;

    public PageAdapter(Context context) {
        this.context = context;
        if (statusView != null) {
            statusView.setEmptyStyle(0);
        }
    }

    public void addFooter(View footer) {
        // Adding the same view again is ignored, since indexOfFooter compares by identity.
        int index = indexOfFooter(footer);
        if (index == -1) {
            footerViews.put(512 + footerViews.size(), footer);
        }
    }

    public final int indexOfFooter(View footer) {
        if (footer == null) return -1;
        for (int i = 0; i < footerViews.size(); i++) {
            if (footerViews.valueAt(i) == footer) return i;
        }
        return -1;
    }

    public void bindItem(ItemViewHolder viewHolder, Object item, int position) {
        bindDataItem(viewHolder, (E) item, position);
    }

    public int getDataCount() {
        return items.size();
    }

    @Override
    public int getItemCount() {
        // Example: 1 header, 10 items and 2 footers give 13 rows.
        return getHeaderCount() + getDataCount() + footerViews.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // With 1 header and 10 items, position 0 is the header, positions 1 to 10 are data, and
        // position 11 is footer index 0.
        if (isHeaderPosition(position)) {
            return headerViews.keyAt(position);
        }
        if (isFooterPosition(position)) {
            return footerViews.keyAt(position - getHeaderCount() - getDataCount());
        }

        // 从子类获取ItemViewType, 重载Item类型
        int itemType = getDataItemViewType(position - getHeaderCount());
        if (itemType != 0) {
            return itemType;
        }
        return 0;
    }

    public E getItem(int position) {
        // Takes an adapter position and returns null for header and footer positions, whereas
        // getItemAt takes a data index.
        int index = position - getHeaderCount();
        if ((index < 0) || (index >= items.size())) {
            return null;
        }
        return items.get(index);
    }

    public int getDataItemViewType(int position) {
        return 0;
    }

    public abstract int getItemLayoutRes(int viewType);

    public int getHeaderCount() {
        return headerViews.size();
    }

    public E getItemAt(int position) {
        if ((position < 0) || (position >= items.size())) {
            return null;
        }
        return items.get(position);
    }

    public final boolean isFooterPosition(int position) {
        return position >= getHeaderCount() + getDataCount();
    }

    public final boolean isHeaderPosition(int position) {
        return headerViews.size() > position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;

        // Guarded so a second attach does not register twice.
        if (isResourceList() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return;
        }
        // Binding uses the data index, not the adapter position, and each bind installs a fresh
        // click listener.
        bindDataItem(itemHolder, items.get(position - getHeaderCount()), position - getHeaderCount());
        itemHolder.itemView.setOnClickListener(new ItemClickListener(this, itemHolder));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return;
        }
        // An empty payload list means a full rebind; otherwise bindItem handles the partial
        // update. Both read through getItemAt, which yields null instead of throwing for an
        // out-of-range index.
        if (payloads.isEmpty()) {
            bindDataItem(itemHolder, getItemAt(position - getHeaderCount()), position - getHeaderCount());
        } else {
            bindItem(itemHolder, getItemAt(position - getHeaderCount()), position - getHeaderCount());
        }
        itemHolder.itemView.setOnClickListener(new PageItemClickListener(this, itemHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder;
        // The view type is tried against header keys, then footer keys; only unmatched types
        // inflate a row layout.
        if ((headerViews.size() > 0) && headerViews.get(viewType, null) != null) {
            holder = new ItemViewHolder(headerViews.get(viewType, null));
        } else if ((footerViews.size() > 0) && footerViews.get(viewType, null) != null) {
            holder = new ItemViewHolder(footerViews.get(viewType, null));
            // Each footer is a single view instance, so its holder is kept out of recycling.
            holder.setIsRecyclable(false);
        } else {
            View view = StringUtils.inflate(parent, getItemLayoutRes(viewType), parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (statusView != null) {
            statusView.onError(error);
        }
    }

    public void onEventMainThread(IdName entity) {
        if ((entity == null) || (entity.name == null)) {
            return;
        }
        // indexOfItem yields a data index, so the header count is added to reach the adapter row;
        // a negative result means the item is not listed.
        int position = indexOfItem(entity);
        if (position >= 0) {
            notifyItemChanged(position + getHeaderCount());
        }
    }

    // 分页加载结果
    @Override
    public void onResponse(Object response) {
        Pageable<E> data = (Pageable<E>) response;
        List<E> resultItems = data.getList();
        // Without a filter, every response counts as a first page and replaces the list.
        boolean isFirst = true;
        if (filter != null) {
            isFirst = filter.isFirstPage((loader == null) ? null : loader.params);
        }
        if (isFirst) {
            items.clear();
        }
        if (resultItems != null && !resultItems.isEmpty()) {
            items.addAll(resultItems);
            // 去重
            Collections.reverse(items);
            HashSet<E> seen = new HashSet<>(items.size());
            for (int i = items.size() - 1; i >= 0; i--) {
                if (!seen.add(items.get(i))) {
                    items.remove(i);
                }
            }
            seen.clear();
            Collections.reverse(items);
        }
        // The whole list is refreshed because a first page or duplicate removal can change any
        // row.
        notifyDataSetChanged();
        if (statusView != null) {
            boolean hasMore = data.hasNextPage();
            statusView.onPageLoaded(getDataCount(), hasMore, true);
        }
    }

    public int indexOfItem(IdName data) {
        return UiHelper.indexOfResource(data, items);
    }

    public void attachLoader(PagedRequest loader, PageParamsProvider filter) {
        this.loader = loader;
        this.filter = filter;
        // The loader receives the same provider, and this adapter is registered for its responses
        // and errors.
        loader.paramProvider = filter;
        loader.addListener(this);
    }

    public abstract void bindDataItem(ItemViewHolder viewHolder, E item, int position);

    /**
     * 是否使用EventBus事件
     */
    public boolean isResourceList() {
        // Reads the second type argument of the concrete class's direct superclass. A superclass
        // that is not parameterized throws a ClassCastException, which is caught and yields false,
        // and so does a type variable argument.
        try {
            Class<ResourceTO> fatherPat = ResourceTO.class;
            Type superType = getClass().getGenericSuperclass();
            Type type = ((ParameterizedType) superType).getActualTypeArguments()[1];
            return fatherPat.equals(type) || ((type instanceof Class) && ResourceTO.class.isAssignableFrom((Class<?>) type));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 监听是否需要重新拉去数据事件
    public void onEventMainThread(ListParams event) {
        // Reloads only for these exact field combinations; every other ListParams event is
        // ignored.
        if (((event.offsetY == 256) && (event.marginEnd == 512)) || (event.offsetY == 257)) {
            if (loader != null) {
                loader.reload();
            }
        }
    }

    public void onEventMainThread(PayOrder event) {
        // Refreshes only when the code is 2000 and PayHelper reports that it applied the order to
        // the items.
        if ((event.code == 2000) && PayHelper.findAndApplyOrderResult(event, items)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Set as the list layout's retry action: it shows loading on the status view, asks the loader
     * to load, then runs any extra listener.
     */
    public View.OnClickListener retryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (statusView != null) {
                statusView.onLoading();
            }
            if (loader != null) {
                loader.load();
            }
            if (extraClickListener != null) {
                extraClickListener.onClick(view);
            }
        }
    };

    /**
     * Holder for every row kind; it caches child views by id so repeated binds skip findViewById.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public SparseArray<View> views;
        public View root;
        public static final int defaultType = 0;

        public ItemViewHolder(View root) {
            super(root);
            this.root = root;
            views = new SparseArray<>();
        }

        @SuppressWarnings("unchecked")
        public <S extends View> S findView(int id) {
            // An id that is not found is stored as null and looked up again on each call.
            View view = views.get(id);
            if (view == null) {
                view = root.findViewById(id);
                views.put(id, view);
            }
            return (S) view;
        }

        public void setClickListener(int id, View.OnClickListener listener) {
            findView(id).setOnClickListener(listener);
        }

        public void setText(int id, String text) {
            ((TextView) findView(id)).setText(text);
        }

        public void setVisible(int id, boolean visible) {
            findView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setInvisible(int id, boolean visible) {
            findView(id).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
