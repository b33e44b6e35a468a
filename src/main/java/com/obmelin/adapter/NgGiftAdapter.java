/*
 * Wraps the paginated resource list so that every page of gift items it parses is reordered to put
 * items with stock ahead of sold-out ones. The constructors only forward to the parent list.
 * Parsing is delegated to the parent, and the result is then sorted in place by a single shared
 * comparator.
 */
package com.obmelin.adapter;

import com.obmelin.data.api.DfeApi;
import com.obmelin.data.model.ResourcePaginatedList;
import com.obmelin.data.to.GiftTO;
import com.obmelin.data.to.ResourceTO;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NgGiftAdapter extends ResourcePaginatedList {

    public NgGiftAdapter(DfeApi dfeApi, List<UrlOffset> list, int offset, boolean autoLoadNextPage) {
        super(dfeApi, list, offset, autoLoadNextPage);
    }

    public NgGiftAdapter(DfeApi dfeApi, String url, boolean autoLoadNextPage, boolean userCache,
            boolean ignoreCacheExpiredTime) {
        super(dfeApi, url, autoLoadNextPage, userCache, ignoreCacheExpiredTime);
    }

    public NgGiftAdapter(DfeApi dfeApi, String url, boolean autoLoadNextPage) {
        super(dfeApi, url, autoLoadNextPage);
    }

    @Override
    public List<ResourceTO> parseJsonTextToList(String text) {
        // The parent parser must yield only GiftTO items, because the comparator casts every
        // element to GiftTO. Collections.sort is stable, so server order survives within each
        // group: stocks 0, 5, 0, 2 become 5, 2, 0, 0.
        List<ResourceTO> list = super.parseJsonTextToList(text);
        Collections.sort(list, StockComparator.getInstance());
        return list;
    }

    // Orders gifts that still have stock before those that are sold out.
    static final class StockComparator implements Comparator {

        static Comparator<ResourceTO> instance;

        @Override
        public final int compare(Object obj1, Object obj2) {
            ResourceTO resource = (ResourceTO) obj1;
            ResourceTO resource1 = (ResourceTO) obj2;
            GiftTO gift1 = (GiftTO) resource;
            GiftTO gift2 = (GiftTO) resource1;
            // Any non-zero stocks value, negative included, counts as in stock, and two items on
            // the same side compare equal.
            if (gift1.stocks != 0 && gift2.stocks == 0) return -1;
            if (gift1.stocks == 0 && gift2.stocks != 0) return 1;
            return 0;
        }

        public static Comparator<ResourceTO> getInstance() {
            if (instance == null) instance = new StockComparator();
            return instance;
        }

        StockComparator() {
        }
    }
}
