/*
 * Lets a paged list show several row layouts by consulting an ordered list of delegates. The first
 * delegate whose matches accepts an item decides both its view type and how it is bound. Data rows
 * get view type 1000 plus that delegate's index, and getItemLayoutRes maps the type back to the
 * delegate's layout.
 */
package app.list;

import android.content.Context;

import com.obmelin.data.api.to.Pageable;

import java.util.List;

/**
 * 给 RecyclerView Adapter 支持多个 Itemviewtype 的 Adapter
 *
 */

public final class MultiTypeAdapter<T extends Pageable<E>, E> extends PageAdapter<T, E> {


    public MultiTypeAdapter(Context context) {
        super(context);
    }

    /**
     * Must be set before any row is bound or typed. Order matters because earlier delegates win.
     */
    public List<MultiTypeAdapter.TypeDelegate<E>> typeDelegates;

    public static interface TypeDelegate<F> {
        void bind(ItemViewHolder viewHolder, F item, int position);

        int getLayoutRes();

        boolean matches(F item);
    }

    @Override
    public void bindDataItem(ItemViewHolder viewHolder, E item, int position) {
        // Only the first matching delegate binds the item, as in getItemViewType.
        for (MultiTypeAdapter.TypeDelegate<E> delegate : typeDelegates) {
            if (delegate.matches(item)) {
                delegate.bind(viewHolder, item, position);
                return;
            }
        }
    }

    @Override
    public int getItemLayoutRes(int viewType) {
        // Reverses the offset added in getItemViewType: view type 1002 selects the delegate at
        // index 2.
        return typeDelegates.get(viewType - 1000).getLayoutRes();
    }

    @Override
    public int getItemViewType(int position) {
        // 如果父类已经配置了特定Itemview,那么不做处理
        int itemViewType = super.getItemViewType(position);
        // 如果父类返回的是defaultType. 则需要处理
        if (itemViewType == ItemViewHolder.defaultType) {
            E data = getItem(position);
            int index = 0;
            for (MultiTypeAdapter.TypeDelegate<E> delegate : typeDelegates) {
                if (delegate.matches(data)) return 1000 + index;
                ++index;
            }
            // 责任链已经到底了。抛异常
            throw new IllegalArgumentException("没找到任何匹配的ViewType");
        } else {
            return itemViewType;
        }
    }
}
