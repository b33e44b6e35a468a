/*
 * Shows a home list of game modules loaded from the server, under a custom toolbar with search
 * text, avatar, download badge, scan button and a red dot. onCreateView binds the views, then
 * onViewCreated starts the first load, wires pull-to-refresh and retry to getData, fills a shared
 * ResItemPool on a background executor, builds the toolbar and registers for EventBus events. A
 * successful response goes into a HomeModuleAdapter that is created on the first success and
 * reused after that. EventBus events and RedDotListener calls later update the avatar, the search
 * text and the dot, and onDestroy clears the pool and unregisters.
 */
package com.obmelin.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.account.AccountManager;
import app.ui.list.HomeModuleAdapter;
import app.api2.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.ResponseCallback;
import app.data.request.TypedRequest;
import app.event.BitmapHolder;
import app.event.ListParams;
import app.ui.fragment.BaseStatusFragment;
import app.ui.callbacks.RedDotListener;
import app.geetest.UiHelper;
import app.ui.PreferenceUtil;
import app.ui.AppUtils;
import app.ui.EventTracker;
import app.ui.ResItemPool;
import app.ui.ResPoolInitRunnable;
import app.ui.TaskExecutor;
import app.util.StringUtils;
import com.obmelin.provider.StatusUris;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.GameMoudleHomeTO;
import com.obmelin.data.api.to.GamesBigImgTO;
import com.obmelin.eventbus.event.KeyWordEvent;
import com.obmelin.ui.CaptureActivity;
import com.obmelin.ui.MainActivity;
import com.obmelin.ui.ManageActivity;
import com.obmelin.ui.widget.LoadingView;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

@Keep
public class GamesModuleFragment extends BaseStatusFragment implements View.OnClickListener, MainActivity.TopScrollable, RedDotListener {

    private TextView mAdText;
    private ImageView mAvatar;
    private ImageView mDownloadIcon;
    private RecyclerView mRecyclerView;

    /**
     * Stays null until the first successful load, so code that reads it, such as onStatusChanged,
     * has to check for null.
     */
    private HomeModuleAdapter mAdapter;
    private LoadingView mLoadingView;
    private Toolbar mToolbar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Remembers the dot state so that a redDot call made before the toolbar exists still takes
     * effect once customToolBar inflates it.
     */
    private boolean showDot;
    private ImageView dot;

    private void customToolBar() {
        // Clearing first keeps repeated calls from stacking a second copy of the title layout
        // inside the toolbar.
        mToolbar.removeAllViews();
        if (getActivity() != null) {
            // Since the toolbar is passed as the root, inflate attaches the layout to it and
            // returns the toolbar, so the lookups below search the toolbar.
            View view = getActivity().getLayoutInflater().inflate(R.layout.ultimate_toolbar_title, mToolbar);
            mAdText = (TextView) view.findViewById(R.id.SearchView);
            mAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            mDownloadIcon = (ImageView) view.findViewById(R.id.Iv_Down);
            dot = (ImageView) view.findViewById(R.id.iv_dot);
            dot.setVisibility(showDot ? View.VISIBLE : View.GONE);
            mAdText.setOnClickListener(this);
            mAvatar.setOnClickListener(this);
            mDownloadIcon.setOnClickListener(this);
            view.findViewById(R.id.iv_scan).setOnClickListener(this);
            setAvatar();
            SharedPreferences sharePf = PreferenceUtil.getInstance(DiguaApp.instance).prefs;
            // With no stored value the text is set to the empty string.
            setAdText(sharePf.getString("KEY_ADV_TEXT", ""));
        }
    }

    private void getData(final boolean isRefresh) {
        // A pull-to-refresh already shows its own spinner, so the full loading view is used only
        // for first loads and retries.
        if (!isRefresh) {
            mLoadingView.showLoading();
        }
        Type type = new TypeToken<DGBaseTO<GameMoudleHomeTO>>() {
        }.getType();
        HashMap params = new HashMap<>();
        BaseRequest request = new TypedRequest<>(getActivity(),
                StringUtils.buildUrl(ApiUrls.indexPageUri, ApiUrls.encryptedApiUri), params, type);
        request.addListener(new ResponseCallback() {
            @Override
            public void onResponse(Object object) {
                DGBaseTO<GameMoudleHomeTO> response = (DGBaseTO<GameMoudleHomeTO>) object;
                // The response can arrive after the fragment has been detached, and touching views
                // or the activity then would fail.
                if (!isAdded())
                    return;

                boolean success = (response != null && response.isSuccess() && response.getData() != null);
                // When data is present, this line replaces the first check, so the result depends
                // only on whether the game list is non-empty. For example, a response with
                // isSuccess false and two game modules counts as a success, while one with an
                // empty list does not.
                if (response != null && response.getData() != null) {
                    success = !AppUtils.isCollectionEmpty(response.getData().getGameListModule());
                }
                if (!success) {
                    mLoadingView.showState(0);
                    return;
                }

                if (isRefresh)
                    mSwipeRefreshLayout.setRefreshing(false);
                mLoadingView.setVisibility(View.GONE);
                // The adapter and layout manager are set up only once, and later loads just swap
                // the adapter's data.
                if (mAdapter == null) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                    mRecyclerView.setLayoutManager(layoutManager);
                    mAdapter = new HomeModuleAdapter();
                    mRecyclerView.setAdapter(mAdapter);
                }
                HomeModuleAdapter adapter = mAdapter;
                List<GamesBigImgTO> bigImgModule = response.getData().getBigImgModule();
                adapter.gameModules = response.getData().getGameListModule();
                // Only the first big-image entry is used. An empty or null list leaves any earlier
                // bigImage in place.
                if (!AppUtils.isCollectionEmpty(bigImgModule)) {
                    adapter.bigImage = bigImgModule.get(0);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded())
                    return;
                if (isRefresh)
                    mSwipeRefreshLayout.setRefreshing(false);
                mLoadingView.showError(error);
            }

        });
        request.reload();
    }

    private void setAvatar() {
        if (AccountManager.loggedIn) {
            UiHelper.loadAvatar(getActivity(), mAvatar, AccountManager.getUserIcon());
        } else {
            mAvatar.setImageResource(R.drawable.ic_default_avatar);
        }
    }


    @Override
    public Uri getStatusUri() {
        return StatusUris.getMgmtListStatusUri();
    }

    /**
     * Counts as the top only when item 0 is the first visible item and its top edge is not above
     * the list. For example, a top of -30 means it is scrolled part way and gives false. With no
     * child laid out yet, it gives true.
     */
    public boolean isScrollToTop() {
        boolean scrollTop = false;
        int firstItemPosition =
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        if (firstItemPosition == 0) {
            View firstVisibleChild = mRecyclerView.getChildAt(0);
            if (null == firstVisibleChild) {
                return true;
            }
            scrollTop = firstVisibleChild.getTop() >= 0;
        }
        return scrollTop;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.SearchView:
                UiHelper.openSearch(getActivity());
                EventTracker.logEvent("view", "top_search_button", "", "");
                break;
            case R.id.Iv_Down:
                intent = new Intent(getActivity(), ManageActivity.class);
                // If a ManageActivity is already in the task, it is brought forward and the
                // activities above it are cleared, instead of a new one being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                EventTracker.logEvent("view", "top_down_button", "", "");
                break;
            case R.id.iv_avatar:
                UiHelper.openMySpace(getActivity());
                EventTracker.logEvent("view", "top_myspace_button", "", "");
                break;
            case R.id.iv_scan:
                startActivity(new Intent(this.mContext, CaptureActivity.class));
                EventTracker.logEvent("view", "top_scan_button", "", "");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout's root LayoutParams are not taken from a container.
        View view = inflater.inflate(R.layout.gamemodule_home_layout, null);
        mToolbar = (Toolbar) view.findViewById(R.id.gc_toolbar);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.gc_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.gc_ptr_refresh);
        mLoadingView = (LoadingView) view.findViewById(R.id.gc_ph_layout);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pool filled in onViewCreated along with its static reference, so the items do
        // not outlive this fragment.
        ResItemPool.instance.items.clear();
        ResItemPool.instance = null;
        EventBus.getDefault().unregister(this);
    }

    public void onDownloadingCntChanged(int count) {
        // This can be called before customToolBar has created the icon, and in that case it does
        // nothing.
        if (mDownloadIcon != null) {
            // A positive count shows a badge with that number, for example 3. Zero or a negative
            // count returns to the plain icon.
            if (count > 0) {
                mDownloadIcon.setImageDrawable(UiHelper.createBadgeDrawable(DiguaApp.instance, count));
            } else {
                mDownloadIcon.setImageResource(R.drawable.ic_download);
            }
        }
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread, so view updates here are
     * allowed. A bitmap that arrives while logged out is ignored and the default avatar is shown.
     */
    public void onEventMainThread(BitmapHolder bitmapHolder) {
        if (bitmapHolder != null) {
            if (AccountManager.loggedIn) {
                mAvatar.setImageBitmap(bitmapHolder.bitmap);
            } else {
                mAvatar.setImageResource(R.drawable.ic_default_avatar);
            }
        }
    }

    @Override
    public void onStatusChanged() {
        super.onStatusChanged();
        // Redraws the existing rows so they show the new status. Before the first successful load
        // there are no rows to redraw.
        if (mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getData(false);
        mSwipeRefreshLayout.setOnRefreshListener(() -> getData(true));
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.diguaTheme));
        mLoadingView.setBtnOnClick(v -> getData(false));

        final FragmentActivity context = getActivity();
        // shared item pool, filled in the background
        ResItemPool pool = new ResItemPool();
        // The static instance is set before the runnable starts, so the background task finds this
        // pool. Its Vector is created with a capacity equal to poolSize, here 20.
        ResItemPool.instance = pool;
        pool.poolSize = 20;
        pool.items = new Vector<>(ResItemPool.instance.poolSize);
        ResPoolInitRunnable runnable = new ResPoolInitRunnable(context);
        TaskExecutor.EXECUTOR.execute(runnable);

        customToolBar();
        // EventBus throws if the same subscriber is registered twice, and onViewCreated can run
        // again when the view is rebuilt.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The starting download count comes from the arguments. If the key is missing, the
            // count is 0 and the plain icon is kept.
            int count = bundle.getInt("KEY_DOWNLOAD_CTN", 0);
            onDownloadingCntChanged(count);
        }
    }

    @Override
    public void redDot(boolean needed) {
        showDot = needed;
        if (dot != null)
            dot.setVisibility(needed ? View.VISIBLE : View.GONE);
    }

    public void setAdText(String text) {
        // This needs mAdText, which is set only by customToolBar, so it must not run before the
        // toolbar is built.
        mAdText.setText(text);
    }

    @Override
    public void toTop(int id) {
        // Returns early when the list has no layout manager, which is the case before the first
        // successful load, because isScrollToTop casts and uses it.
        if (mRecyclerView.getLayoutManager() == null)
            return;

        boolean scrollTop = isScrollToTop();
        // A second tap while already at the top reloads with the refresh spinner. Otherwise the
        // tap scrolls smoothly back to the first item.
        if (scrollTop) {
            mSwipeRefreshLayout.setRefreshing(true);
            getData(true);
        } else {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    public void onEventMainThread(KeyWordEvent keywordEvent) {
        if (null != keywordEvent) {
            setAdText(keywordEvent.getKeyword());
        }
    }

    public void onEventMainThread(ListParams event) {
        // The avatar is reloaded only for these two value combinations: offsetY 256 with marginEnd
        // 512, or offsetY 257 with any marginEnd.
        if ((event.offsetY == 256 && event.marginEnd == 512)
                || (event.offsetY == 257)
            ) {
            setAvatar();
        }
    }
}
