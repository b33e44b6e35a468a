/*
 * Builds a drag-list view once and keeps it across view recreation. Once the activity exists, it
 * asks the subclass for a loader and an adapter, wires both to the list and starts the first load.
 * The loader reports load state to the drag layout and list state to the list view. The list's
 * reload hook calls the loader's loadIfOnline. Subclasses must assign the loader and adapter
 * fields inside their create methods.
 */
package com.obmelin.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmelin.adapter.LoaderAdapter;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.newmodel.ListLoader;
import com.obmelin.data.newmodel.LoadStateListener;
import com.obmelin.ui.widget.CustomDragListView;
import com.obmelin.ui.widget.DragListLayout;
import com.obmelin.ui.widget.Reloadable;
import com.obmelin.ui.widget.item.HtmlContentView;

public abstract class AbstractListFragment extends BaseFragment {
    protected LoaderAdapter adapter;
    private DragListLayout dragLayout;
    protected ListLoader loader;
    private CustomDragListView listView;
    String desc;
    private HtmlContentView headerView;

    /**
     * Must assign the adapter field: onActivityCreated ignores the return value and reads the
     * field.
     */
    protected abstract LoaderAdapter createAdapter();

    protected abstract ListLoader createLoader();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        desc = args.getString("desc");

        // The layout, its reload hook and the optional header are built only on the first call and
        // reused after that, so a later desc argument does not replace the header.
        if (dragLayout == null) {
            dragLayout = new DragListLayout(mContext);
            listView = dragLayout.getListView();
            listView.reloadable = new Reloadable() {
                @Override
                public void reload() {
                    if (loader != null) {
                        loader.loadIfOnline();
                    }
                }
            };
            if (!TextUtils.isEmpty(desc)) {
                headerView = new HtmlContentView(mContext);
                headerView.setContent(desc);
                dragLayout.getListView().addHeaderView(headerView);
            }
        }
        dragLayout.setDragEnabled(false);
        // A view can have only one parent, so the reused layout is detached from its previous
        // container before it is returned again.
        ViewGroup parent = (ViewGroup) dragLayout.getParent();
        if (parent != null) {
            parent.removeView(dragLayout);
        }
        return dragLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader comes first because a subclass's createAdapter may build its adapter from the
        // loader field.
        createLoader();
        createAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new com.obmelin.adapter.PauseOnScrollListener(adapter, ImageLoadUtils
                .getImageLoader(mContext)));
        loader.setLoadStateListener((LoadStateListener) dragLayout);
        loader.setListStateListener(dragLayout.getListView());
        loader.loadData();
    }

    @Override
    public void onConnectChange() {
    }

}
