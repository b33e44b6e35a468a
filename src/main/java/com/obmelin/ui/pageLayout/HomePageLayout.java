/*
 * Builds the home page: an advertisement cover flow fed by a cursor adapter, and a paged gallery
 * of labels built from a tag list that a DataItemLoader delivers. onCreate inflates the layout and
 * calls initAdv and initHotGallery, which start both loads. When a load completes, comes back
 * empty or fails, it sets a ready flag, and trySendMessge raises a home-ready UI event once both
 * flags are set. afterShow reloads whichever source is empty or failed. On the first visit it also
 * schedules one refresh of both sources after ten seconds. Cover-flow position and search text are
 * saved to shared managers on pause or configuration change and restored on portrait or landscape
 * switches.
 */
package com.obmelin.ui.pageLayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.obmelin.R;
import com.obmelin.data.adapter.HomeCoverFlowAdapter;
import com.obmelin.data.net.DataItemLoader;
import com.obmelin.data.net.UriHelper;
import com.obmelin.data.to.DataDirTO;
import com.obmelin.data.to.GameTO;
import com.obmelin.data.to.NetgameTO;
import com.obmelin.data.to.ResourceTO;
import com.obmelin.data.to.SoftwareTO;
import com.obmelin.data.widget.LoadDataResultObserver;
import com.obmelin.system.SystemUtil;
import com.obmelin.ui.identity.PageLayoutIdentity;
import com.obmelin.ui.listener.HomeGalleryMovedObserver;
import com.obmelin.ui.manager.BitmapManager;
import com.obmelin.ui.manager.ConfigManager;
import com.obmelin.ui.manager.ListViewManager;
import com.obmelin.ui.manager.PageLayoutManager;
import com.obmelin.ui.manager.SearchManager;
import com.obmelin.ui.manager.SettingManager;
import com.obmelin.ui.manager.UiManager;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventListener;
import com.obmelin.ui.uiEvent.UiEventManager;
import com.obmelin.ui.widget.BottomNavigation;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.HomeCoverFlow;
import com.obmelin.ui.widget.HomeGallery;
import com.obmelin.ui.widget.listitem.HomeGalleryItem;
import com.obmelin.ui.widget.listitem.LabelItem;
import com.obmelin.util.LOG;
import com.obmelin.util.UiUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomePageLayout extends BasePageLayout implements LoadDataResultObserver {
    public static final String TAG = "HomePageLayout";
    /**
     * Set when the last tag load returned null or an empty list; notifyHomeGallery uses it to
     * retry the load on the next show.
     */
    private boolean isTagsDefeated = false;
    /**
     * Set once the cover-flow data changes, is invalidated or fails, and never reset, so later
     * loads can trigger trySendMessge again.
     */
    private boolean isIndexReady = false;
    /**
     * Set on every tag load result, including empty ones, and never reset.
     */
    private boolean isTagsReady = false;
    /**
     * Cleared by the first afterShow, so the first-visit callback and the delayed refresh run only
     * once per instance.
     */
    private boolean isFirst = true;
    private LinearLayout showView;
    private HomeCoverFlow homeCoverFlow;
    private LinearLayout hotLayout;
    private HomeGallery homeGallery;
    private HomeCoverFlowAdapter indexAdvAdapter;
    private IndexAdvObserver indexAdvObserver;
    private DataItemLoader<List<ResourceTO>> tagsLoader;

    private List<ResourceTO> tags = null;

    private DataItemLoader.DataItemLoadListener<List<ResourceTO>> tagListener;

    /**
     * Runs when the gallery settles on a page: it binds each label icon on that page again through
     * BitmapManager, using the icon URL stored in the image view and the current auto-load
     * setting.
     */
    private HomeGalleryMovedObserver homeGalleryMovedObserver = new HomeGalleryMovedObserver() {

        @Override
        public void onMoved(int page) {
            View view = homeGallery.getItem(page);
            if (view instanceof HomeGalleryItem) {
                HomeGalleryItem item = (HomeGalleryItem) view;
                List<LabelItem> labelItemList = item.getLabelItemList();
                for (LabelItem i : labelItemList) {
                    DGImageView imageView = (DGImageView) i.getImageView();
                    BitmapManager.getInstance().bind(imageView, imageView.getIconUrl(), R.drawable.label_null,
                            SettingManager.isAutoLoadIcon());
                }
            }
        }
    };

    public HomePageLayout(Context context) {
        super(context);
    }

    @Override
    protected PageLayoutIdentity initPageLayouIdentity() {
        return new PageLayoutIdentity(12050201L);
    }

    @Override
    protected void onCreate() {
        showView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_home, null);
        showView.setBackgroundColor(Color.WHITE);
        initAdv();
        initHotGallery();

        // Keyword notifications update the cover-flow text only while this page is showing;
        // otherwise the key stays in SearchManager until onConfigPort or onConfigLand reads it.
        final UiEvent event = new UiEvent(CATEGORY_SEARCH, SEARCH_ACTION_NOTIFY_KEYWORD);

        registerUiEventListener(event, new UiEventListener() {

            @Override
            public void onUiEvent(UiEvent uiEvent) {
                if (isShowing()) {
                    notifyKey();
                }
            }

        });
    }

    protected void initAdv() {
        LinearLayout advLayout = (LinearLayout) showView.findViewById(R.id.acv_layout);
        homeCoverFlow = new HomeCoverFlow(context);
        advLayout.addView(homeCoverFlow);

        UiEvent event = new UiEvent(CATEGORY_UI, UI_ACTION_COVERFLOW_READY);
        registerUiEventListener(event, new UiEventListener() {

            @Override
            public void onUiEvent(UiEvent uiEvent) {
                // Restores the position saved by onPause. With no saved value (0 or less) it
                // starts at the item count times 1000, e.g. 4 ads gives 4000, or at 10000 when the
                // cursor is empty.
                int size = ListViewManager.getHomeCoverFlowPosition();
                if (size <= 0) {
                    size = indexAdvAdapter.getCursor().getCount();
                    if (size == 0) {
                        homeCoverFlow.setSelection(10000);
                    } else {
                        homeCoverFlow.setSelection(size * 1000);
                    }
                } else {
                    homeCoverFlow.setSelection(size);
                }
            }
        });

        homeCoverFlow.setOnItemClick(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListViewManager.getInstance().OnItemClick(view);
            }
        });
        // The adapter is given this page as its LoadDataResultObserver, whose onError marks the
        // index ready. IndexAdvObserver does the same for changed or invalidated data.
        indexAdvAdapter = new HomeCoverFlowAdapter(context, 5, this);
        indexAdvObserver = new IndexAdvObserver();
        indexAdvAdapter.registerDataSetObserver(indexAdvObserver);
        homeCoverFlow.setAdapter(indexAdvAdapter);
        Uri uri = UriHelper.getIndexAdvUri(context);
        // The first query uses the -1 accept-cache value; the delayed refresh in afterShow instead
        // uses the getIndexAdvUri overload with false.
        uri = UriHelper.setAcceptCacheTimeMillis(uri, -1L);
        indexAdvAdapter.changeQuery(uri);
        indexAdvAdapter.onShow();
    }

    protected void initHotGallery() {
        hotLayout = (LinearLayout) showView.findViewById(R.id.hot_layout);
        hotLayout.setBackgroundResource(R.drawable.bg_);
        homeGallery = new HomeGallery(context);
        hotLayout.addView(homeGallery);

        tagListener = new DataItemLoader.DataItemLoadListener<List<ResourceTO>>() {

            @Override
            public void onLoaded(List<ResourceTO> t, Bundle bundle) {
                LOG.dev(TAG, "tagListener.onLoaded(),t=" + t);
                // The ready flag and the home-ready check run before the emptiness test, so a null
                // or empty result still counts as finished.
                isTagsReady = true;
                trySendMessge();

                if (t == null || t.size() == 0) {
                    isTagsDefeated = true;
                    return;
                }

                LOG.dev(TAG, "tagListener.onLoaded(),t.size=" + t.size());
                tags = t;
                isTagsDefeated = false;
                // very wide screens (except 1232x800) show two labels per gallery page
                int itemCount = UiUtil.isTooWider(context) && !UiUtil.is1232x800(context) ? 2 : 3;
                homeGallery.removeAllViews();
                // Only whole pages are built. With 8 tags and 3 per page, 8 / 3 gives 2 pages, so
                // tags 6 and 7 are not shown.
                int size = tags.size() / itemCount;
                for (int i = 0; i < size; i++) {
                    HomeGalleryItem item = new HomeGalleryItem(context);
                    item.setItemCount(itemCount);
                    for (int j = 0; j < itemCount; j++) {
                        // Each tag is read at index i * itemCount + j; e.g. page 1, slot 2, with 3
                        // per page reads tag 5. The description comes from the subtype named by
                        // dataType, and any other type gets no description.
                        switch (tags.get(i * itemCount + j).dataType) {
                        case Netgame:
                            item.setLabelInfo(((NetgameTO) tags.get(i * itemCount + j)).desc, j);
                            break;
                        case Game:
                            item.setLabelInfo(((GameTO) tags.get(i * itemCount + j)).desc, j);
                            break;
                        case Software:
                            item.setLabelInfo(((SoftwareTO) tags.get(i * itemCount + j)).desc, j);
                            break;
                        case Dir:
                            item.setLabelInfo(((DataDirTO) tags.get(i * itemCount + j)).desc, j);
                            break;
                        }
                        item.setLabelName(tags.get(i * itemCount + j).name, j);
                        // The page identity for the tag is stored on the label, and clicks pass
                        // the clicked view to ListViewManager.OnItemClick.
                        item.setTag(ListViewManager.getInstance().getPageLayoutIdentity(tags.get(i * itemCount + j)), j);
                        item.setOnClick(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ListViewManager.getInstance().OnItemClick(v);
                            }
                        }, j);
                        BitmapManager.getInstance().bind(item.getImageView(j), tags.get(i * itemCount + j).icon,
                                R.drawable.label_null, SettingManager.isAutoLoadIcon());
                    }
                    homeGallery.addItem(item);
                }
                // The move observer is registered and movement started only after every page has
                // been added.
                homeGallery.registHomeGalleryMovedObserver(homeGalleryMovedObserver);
                homeGallery.startMove();
            }
        };
        tagsLoader = new DataItemLoader<List<ResourceTO>>(context, tagListener);

        // Starts the tag load; its result arrives in tagListener.onLoaded.
        tagsLoader.changeUri(UriHelper.getTagsUri(), true);
    }

    private void trySendMessge() {
        // Both loads must have reported and the current page id must be 301L. If another page is
        // current when the second load reports, no event is sent for that load.
        if (isIndexReady && isTagsReady && PageLayoutManager.getInstance(context).getPageIdNow() == 301L) {
            UiEvent uiEvent = new UiEvent(CATEGORY_UI, UI_ACTION_HOME_READY);
            UiEventManager.getInstance().triggerUiEvent(uiEvent);
        }
    }

    @Override
    public void beforShow() {

    }

    @Override
    public void afterShow() {

        notifyIndexAdv();
        notifyHomeGallery();

        // On the first show only, this notifies UiManager, then a one-shot Timer fires after 10000
        // ms. The timer posts the refresh through SystemUtil's handler, so the adapter and loader
        // are used on that handler's thread rather than the timer thread.
        if (isFirst) {
            UiManager.getInstance(context).onFirstVisitHome();
            isFirst = false;
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    SystemUtil.getHandler().post(new Runnable() {
                        
                        @Override
                        public void run() {
                            // onDestroy nulls both fields, so a refresh arriving after destruction
                            // stops here.
                            if (indexAdvAdapter == null || tagsLoader == null) {
                                return;
                            }
                            LOG.dev(TAG, "refresh indexAdv and tags");
                            indexAdvAdapter.replaceQuery(UriHelper.getIndexAdvUri(context,false));
                            tagsLoader.changeUri(UriHelper.getTagsUri(), false);
                        }
                    });
                }
            };
            timer.schedule(task, 10000);
        }
    }

    private void notifyIndexAdv() {
        // A fresh adapter with a fresh query replaces one that has no data or has reported an
        // error.
        if (!indexAdvAdapter.hasData() || indexAdvAdapter.hasError()) {
            indexAdvAdapter = new HomeCoverFlowAdapter(context, 5);
            homeCoverFlow.setAdapter(indexAdvAdapter);
            indexAdvAdapter.changeQuery(UriHelper.getIndexAdvUri(context));
            indexAdvAdapter.onShow();
        }
    }

    private void notifyHomeGallery() {
        // Retries the tag load only after the last result was null or empty.
        if (tagsLoader != null && isTagsDefeated)
            tagsLoader.changeUri(UriHelper.getTagsUri(), true);
    }

    @Override
    protected void onPause() {
        // Saves the cover-flow selection for the ready listener in initAdv to restore. In portrait
        // it also hides the keyboard and stores the search text in SearchManager.
        ListViewManager.setHomeCoverFlowPosition(homeCoverFlow.getSelection());

        if (ConfigManager.isConfigPort()) {
            homeCoverFlow.hideSoftKeyboard();
            String str = homeCoverFlow.getText();
            SearchManager.getInstance().setKey(str);
        }
    }

    @Override
    protected boolean notifyBottomNavigation(BottomNavigation bottomNavigation) {
        // Marks entry 0 of the bottom navigation for this page.
        bottomNavigation.setNavigationPosition(0);
        return true;
    }

    @Override
    public View getShowView() {
        return showView;
    }

    @Override
    protected void onDestroy() {
        // Pauses the adapter and loader before dropping them, so the delayed refresh task finds
        // null fields and returns.
        if (indexAdvAdapter != null) {
            indexAdvAdapter.onPause();
            indexAdvAdapter = null;
        }
        if (tagsLoader != null) {
            tagsLoader.onPause();
            tagsLoader = null;
        }
        if (tags != null) {
            tags.clear();
        }
        tags = null;
        hotLayout = null;
        homeCoverFlow = null;
        homeGallery = null;
        showView = null;
    }

    @Override
    public void onConfigChange() {
        super.onConfigChange();
        // Stores the current search text in SearchManager before the layout switches, so
        // onConfigPort or onConfigLand can put it back.
        homeCoverFlow.hideSoftKeyboard();
        String str = homeCoverFlow.getText();
        SearchManager.getInstance().setKey(str);
    }

    @Override
    protected void onConfigPort() {
        hotLayout.setVisibility(LinearLayout.VISIBLE);
        homeCoverFlow.changeToPortMode();
        homeGallery.changeToPortMode();
        homeCoverFlow.clearFocus();

        String key = SearchManager.getInstance().getKey();
        homeCoverFlow.setText(key);

        if (indexAdvAdapter != null)
            indexAdvAdapter.onConfigChanged();
    }

    @Override
    protected void onConfigLand() {
        // Landscape hides the hot-label gallery area; onConfigPort shows it again.
        hotLayout.setVisibility(LinearLayout.GONE);
        homeCoverFlow.changeToLandMode();
        homeGallery.changeToLandMode();
        homeCoverFlow.clearFocus();

        String key = SearchManager.getInstance().getKey();
        homeCoverFlow.setText(key);
        if (indexAdvAdapter != null)
            indexAdvAdapter.onConfigChanged();
    }

    @Override
    protected boolean haveRefresh() {
        return false;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    protected boolean isShowMenu() {
        return true;
    }

    @Override
    public boolean isSaveInMemory() {
        return true;
    }

    @Override
    public boolean isShowTopNavigation() {
        return false;
    }

    @Override
    protected boolean isShowBottomNavigation() {
        return true;
    }

    public void notifyKey() {
        String str = SearchManager.getInstance().getKey();
        homeCoverFlow.setText(str);
    }

    public void setKey(String key) {
        if (homeCoverFlow != null) {
            homeCoverFlow.setText(key);
        }
    }

    @Override
    public boolean isAnnalAtBackList() {
        return true;
    }

    /**
     * Treats both changed and invalidated cursor data as the index being ready.
     */
    private class IndexAdvObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            onDateReady();
        }

        @Override
        public void onInvalidated() {
            onDateReady();
        }

        private void onDateReady() {
            isIndexReady = true;
            trySendMessge();
        }
    }

    /**
     * A failed index load also counts as ready, so the error does not hold back the home-ready
     * event.
     */
    @Override
    public void onError() {
        isIndexReady = true;
        trySendMessge();
    }
}
