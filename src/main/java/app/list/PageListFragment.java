/*
 * Hosts a paged list in a fragment. It builds one DesignRefreshListLayout, then on activity
 * creation gets the loader, adapter and params provider from subclass factories, links them
 * through PageAdapter.attachLoader and may start loading. All of these are kept in fields, so a
 * destroyed and recreated view reuses the same layout, adapter and loader instead of rebuilding
 * them.
 */
package app.list;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.data.request.PagedRequest;
import app.data.request.PageParamsProvider;
import app.ui.fragment.BaseStatusFragment;
import app.ui.AppUtils;

import com.obmelin.data.api.to.Pageable;
import com.obmelin.design.DesignRefreshListLayout;

import java.util.Objects;

/**
 * 分页列表Fragment
 */

public abstract class PageListFragment<E> extends BaseStatusFragment {

    public DesignRefreshListLayout listLayout;
    public PagedRequest<? extends Pageable<?>, ?> pageLoader;
    public PageAdapter<? extends Pageable<E>, E> adapter;
    public PageParamsProvider<? extends Pageable<?>> listCallback;

    /**
     * Set after the first onActivityCreated, so attaching and autoloading happen once per fragment
     * instance.
     */
    public boolean loaded = false;

    /**
     * 创建数据页加载器
     */
    public abstract PagedRequest<? extends Pageable<?>, ?> createLoader();

    /**
     * 创建页面参数提供器
     */
    public abstract PageParamsProvider<? extends Pageable<?>> createCallback();

    /**
     * 创建页面数据适配器
     */
    public abstract PageAdapter<? extends Pageable<E>, E> createAdapter();

    public boolean isRefreshable() {
        return false;
    }

    /**
     * 是否自动加载
     */
    public boolean isAutoLoad() {
        return true;
    }

    /**
     * 列表创建后的配置
     */
    public void configureList() {
    }

    @Override
    public Uri getStatusUri() {
        return AppUtils.mgmtListStatusUri();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 初始化加载器和适配器
        pageLoader = pageLoader == null ? createLoader() : pageLoader;
        adapter = adapter == null ? createAdapter() : adapter;
        listCallback = listCallback == null ? createCallback() : listCallback;

        if (!loaded) {
            // 关联适配器和加载器
            adapter.attachLoader(pageLoader, listCallback);
            listLayout.setAdapter(adapter);
            listLayout.setOnRetryClickListener(adapter.retryClickListener);

            // 自动加载数据
            if (isAutoLoad()) {
                pageLoader.reload();
            }
        }
        loaded = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (listLayout == null) {
            listLayout = new DesignRefreshListLayout(getActivity());
            if (isRefreshable()) {
                Objects.requireNonNull(listLayout);
            }
            // Runs once, when the layout is first created.
            configureList();
            listLayout.setListFilter(null);
        }

        // A reused layout may still belong to the previous container, and Android rejects adding a
        // view that already has a parent.
        ViewGroup parent = (ViewGroup) listLayout.getParent();
        if (parent != null) {
            parent.removeView(listLayout);
        }
        return listLayout;
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            if (adapter.recyclerView != null) {
                // Detached by hand so the adapter unregisters from EventBus when the view goes
                // away.
                adapter.onDetachedFromRecyclerView(adapter.recyclerView);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onStatusChanged() {
        super.onStatusChanged();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setScrollViewSelectToTop() {
        if (listLayout != null) {
            listLayout.setSelection(0);
        }
    }
}
