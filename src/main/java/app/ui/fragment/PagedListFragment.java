package app.ui.fragment;

import com.obmelin.data.api.to.Pageable;

import app.data.request.PageParamsProvider;
import app.data.request.PagedRequest;

/**
 * PageableListFragment under the hook names its later lists use: createDataManager gives the
 * page loader (kept in dataManager, for retries) and createRepository the page params.
 */
public abstract class PagedListFragment<E> extends PageableListFragment<E> {

    public PagedRequest<? extends Pageable<?>, ?> dataManager;

    public abstract PagedRequest<? extends Pageable<?>, ?> createDataManager();

    public abstract PageParamsProvider<? extends Pageable<?>> createRepository();

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        dataManager = createDataManager();
        return dataManager;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        return createRepository();
    }
}
