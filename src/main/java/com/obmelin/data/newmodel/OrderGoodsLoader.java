/*
 * A PagedLoader for order or goods lists that decides whether more pages exist from the size of
 * the last page, not from the pager's page counts. The orders or goods in each response are
 * appended to items. Items are cleared first only while a refresh is in progress. Other pager
 * types add nothing.
 */
package com.obmelin.data.newmodel;

import android.content.Context;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.PagerTO;
import com.obmelin.data.api.to.moyoyo.GoodListTO;
import com.obmelin.data.to.moyoyo.GoodsTO;
import com.obmelin.data.api.to.moyoyo.OrderListTO;
import com.obmelin.data.api.to.moyoyo.OrderTO;

import java.util.Map;

public final class OrderGoodsLoader<T extends PagerTO, E> extends PagedLoader<T, E> {

    private boolean lastPageFull = false;
    private int pageSize = DiguaApp.getPageSize();

    /**
     * Starts page numbering at 0, through the parent's byte overload.
     */
    public OrderGoodsLoader(Context context, String url, Map params, Class responseClass) {
        super(context, url, params, responseClass, (byte) 0);
    }

    /**
     * Starts page numbering at 1; the byte argument only selects this overload.
     */
    public OrderGoodsLoader(Context context, String url, Map params, Class responseClass, byte pageFromOne) {
        super(context, url, params, responseClass);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onResponse(Object resp) {
        deliverPager((T)resp);
    }

    @Override
    protected final boolean canLoadMore(PagerTO pager) {
        // A full last page allows another load. With a page size of 20, a page of 20 orders keeps
        // loading possible and a page of 13 stops it. setHasMore(false) also stops it.
        return hasMore && lastPageFull;
    }

    @Override
    public final void deliverPager(T result) {
        this.pager = result;

        if (pager != null) {
            // Unlike the parent, this skips the first-page check on params, so only a refresh
            // clears items.
            if (refreshing) {
                refreshing = false;
                items.clear();
            }

            if (pager instanceof OrderListTO) {
                OrderListTO orderList = (OrderListTO) pager;
                if (orderList.getOrders().size() == pageSize) {
                    lastPageFull = true;
                } else {
                    lastPageFull = false;
                }

                for (OrderTO element : orderList.getOrders()) {
                    if (element != null) {
                        items.add(element);
                    }
                }
            } else if (pager instanceof GoodListTO) {
                GoodListTO goodList = (GoodListTO) pager; 
                
                if (goodList.getGoods().size() == pageSize) {
                    lastPageFull = true;
                } else {
                    lastPageFull = false;
                }
                
                for (GoodsTO element : goodList.getGoods()) {
                    if (element != null) {
                        items.add(element);
                    }
                }
            }

        }

        // Runs even when the response is null, with items unchanged.
        onItemsUpdated(items);
        deliverResult(result);
    }
}
