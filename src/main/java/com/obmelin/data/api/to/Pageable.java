/*
 * A contract for paged results: the current page, its items, and whether more pages follow.
 */
package com.obmelin.data.api.to;

import java.util.List;

public interface Pageable<T> {

    public int getCurrentPage();

    public List<T> getList();

    public boolean hasNextPage();

}
