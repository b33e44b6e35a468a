/*
 * Shows a paged RecyclerView list of resources, with the URL and params taken from fragment
 * arguments; reloadWithParams can replace both later. createArgs and createArgsWithHideViews pack
 * the URL, the params and the view IDs to hide. onActivityCreated reads them back, sets the
 * adapter's hidden views and index flag, and starts the first load, since isAutoLoad returns
 * false. If listHost is set before onActivityCreated, its activity receives the adapter and a
 * section decoration. hasLoaded makes the first load call reload() and later ones call load().
 */
package app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import app.util.StringUtils;
import app.ui.callbacks.ResourceItemLookup;
import app.ui.callbacks.ResourceListListener;
import app.ui.detail.SectionDecoration;
import app.ui.list.ResourceItemAdapter;
import app.api2.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseCallback;
import app.list.PageAdapter;
import app.list.PageListFragment;
import app.ui.ResItemPool;

import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.ResourceListTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.ResourceListActivity;
import com.google.gson.reflect.TypeToken;
import com.obmelin.R;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 基础列表资讯Fragment
 * 可动态设置params
 */
public class ResourceListFragment extends PageListFragment {

    /**
     * Read only in onActivityCreated, so it must be set before then to take effect.
     */
    public ListHost listHost;

    public String url;

    public HashMap<String, String> params;

    /**
     * Set by the caller before createLoader runs. It is attached to every request that method
     * creates.
     */
    public ResponseCallback responseListener;

    public boolean hasLoaded = false;

    /**
     * With hideIndex, R.id.index is passed as the only hidden view; without it, null is passed,
     * so no view is hidden.
     */
    public static Bundle createArgs(String url, HashMap<String, String> params, boolean hideIndex) {
        if (!hideIndex) {
            return createArgsWithHideViews(url, params, null);
        }
        return createArgsWithHideViews(url, params, R.id.index);
    }

    /**
     * When hideViews is null, no hide_view key is written, so onActivityCreated later reads a null
     * array.
     */
    public static Bundle createArgsWithHideViews(String url, HashMap<String, String> params, int... hideViews) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putSerializable("params", params);
        if (hideViews != null) {
            args.putIntArray("hide_view", hideViews);
        }
        return args;
    }

    @Override
    public String getStatisticPageName() {
        // Compares the current URL with three built endpoint URLs. An empty URL, or one that
        // matches none of them, gives an empty name.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (StringUtils.buildUrl(ApiUrls.GAME_NEWEST, ApiUrls.encryptedApiUri).equals(url)) {
            return "game_newest_newGameList";
        }
        if (StringUtils.buildUrl(ApiUrls.SOFT_NEWEST, ApiUrls.encryptedApiUri).equals(url)) {
            return "apps_newest";
        }
        if (StringUtils.buildUrl(ApiUrls.SOFT_RANK, ApiUrls.encryptedApiUri).equals(url)) {
            return "apps_rank";
        }
        return "";
    }

    @Override
    public PageAdapter<? extends Pageable<?>, ?> createAdapter() {
        return new ResourceItemAdapter(getActivity(), false);
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        Type type = new TypeToken<DGPageableTO<ResourceListTO, ResourceTO>>() {
        }.getType();
        PagedRequest<DGPageableTO<ResourceListTO, ResourceTO>, ResourceTO> request
                = new PagedRequest<DGPageableTO<ResourceListTO, ResourceTO>, ResourceTO>(mContext, url, params, type);
        request.addListener(responseListener);
        return request;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createCallback() {
        return new PageableParams<>();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The recycled view pool is a shared static one, so row views can move between lists that
        // use the same pool.
        listLayout.getRecyclerView().setRecycledViewPool(ResItemPool.viewPool);
        listLayout.setOnItemClickListener(new ResourceItemClickListener2(this));
        if (null != listHost) {
            RecyclerView recyclerView = listLayout.getRecyclerView();
            PageAdapter pageAdapter = adapter;
            // This cast assumes every ListHost set here is a ResourceListListener.
            ResourceListActivity activity = ((ResourceListListener) listHost).activity;
            // The activity receives this fragment's adapter, and the section decoration looks up
            // items through that same adapter.
            activity.listAdapter = pageAdapter;
            recyclerView.addItemDecoration(new SectionDecoration(activity, 0, new ResourceItemLookup(activity, pageAdapter)));
        }
        // Without arguments, nothing is hidden and no load starts. Since isAutoLoad is false, the
        // list stays empty until reloadWithParams is called.
        if (getArguments() == null) return;
        ResourceItemAdapter itemAdapter = (ResourceItemAdapter) adapter;
        int[] hideViews = getArguments().getIntArray("hide_view");
        // goneViewIds is assigned even when null. showIndex is cleared only if R.id.index is among
        // the hidden IDs.
        itemAdapter.goneViewIds = hideViews;
        if (hideViews != null) {
            for (int id : hideViews) {
                if (id == R.id.index) {
                    itemAdapter.showIndex = false;
                }
            }
        }
        String url = getArguments().getString("url");
        if (url != null) {
            // The stored params are cast back to HashMap, which matches the type
            // createArgsWithHideViews stored.
            reloadWithParams(url, (HashMap<String, String>) getArguments().getSerializable("params"));
        }
    }

    @Override
    public boolean isAutoLoad() {
        return false;
    }

    /**
     * Modifies the caller's map in place: pn is forced to "1", and ps defaults to "20" when
     * absent. For example, {"cid": "3"} becomes {"cid": "3", "pn": "1", "ps": "20"}, while an
     * existing ps of "50" is kept. If pageLoader is null, only the fields are updated.
     */
    public void reloadWithParams(String url, HashMap<String, String> params) {
        this.url = url;
        this.params = params;
        this.params.put("pn", String.valueOf(1));
        if (!this.params.containsKey("ps")) {
            this.params.put("ps", String.valueOf(20));
        }
        if (pageLoader != null) {
            pageLoader.url = this.url;
            pageLoader.params = this.params;
            // The first call uses reload() and sets hasLoaded. Later calls use load(), scroll back
            // to the top and show the loading view, since a new query starts again at page 1.
            if (hasLoaded) {
                pageLoader.load();
                listLayout.getRecyclerView().getLayoutManager().scrollToPosition(0);
                listLayout.loadingView.showLoading();
            } else {
                pageLoader.reload();
                hasLoaded = true;
            }
        }
    }

    /**
     * Declares no members; onActivityCreated casts any non-null value to ResourceListListener.
     */
    public interface ListHost {
    }
}
