package com.obmelin.data.api.to;

import android.os.Parcel;

import androidx.annotation.Keep;

import java.util.List;

/**
 * One page of a list (the "data" of a paged response): the page counters, lastId and the items,
 * which subclasses hold under their own JSON key. Parcelled as PagerTO, then the subclass's list.
 */
@Keep
public abstract class DGPagerTO<E> extends PagerTO<E> implements Pageable<E> {

    public DGPagerTO() {
    }

    public DGPagerTO(Parcel in) {
        super(in);
    }

    @Override
    public abstract List<E> getList();

    @Override
    public boolean hasNextPage() {
        return getCurrentPage() < getTotalPage();
    }
}
