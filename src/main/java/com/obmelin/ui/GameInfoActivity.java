/*
 * Shows a detail screen for a game, an app or an online-game channel as tab pages in a pager.
 * loadFromIntent reads the launching intent's extras. A positive channel id builds the pages at
 * once. Otherwise it starts a loader and shows a loading state until the loader's data callback
 * stores the resource and calls setupPager, or its error callback shows the no-connection view.
 * setupPager asks createPagerAdapter for the pages, picks the starting tab through getDefaultPage
 * and sets the titles. The hasArchive and isNetgame flags are set while the pages are built, and
 * later decide which tab updateCommentCount relabels.
 */
package com.obmelin.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.view.Menu;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.adapter.DetailPagerAdapter;
import com.obmelin.data.api.ApiUrls;
import com.obmelin.data.model.DataChangedListener;
import com.obmelin.data.model.PackageResourceLoader;
import com.obmelin.data.model.ResourceLoader;
import com.obmelin.data.to.GameTO;
import com.obmelin.data.to.NetgameTO;
import com.obmelin.data.to.ResourceTO;
import com.obmelin.data.to.SoftwareTO;
import com.obmelin.data.enums.ResourceType;
import com.obmelin.fragment.ArchiveFragment;
import com.obmelin.fragment.ArticleListFragment;
import com.obmelin.fragment.ChannelDetailFragment;
import com.obmelin.gift.ChannelGiftFragment;
import com.obmelin.comment.CommentListFragment;
import com.obmelin.fragment.GameDetailFragment;
import com.obmelin.ui.widget.NoConnectionView;
import com.obmelin.mgmt.apps.ArchiveHelper;
import app.ui.ToastHelper;

public class GameInfoActivity extends BasePagerActivity {
    private String gameIconTag;
    private Long channelId;
    private NoConnectionView noConnectionView;

    private ResourceTO resource;
    /**
     * Set when an archive page is put first, which shifts the detail and comment tabs of a game or
     * app one place right.
     */
    private boolean hasArchive = false;
    private int selectedPage = -1;
    private boolean isNetgame = false;
    /**
     * Tab index from the FRAGMENT_POSITION extra; -1 means none was given, and any other value
     * overrides the computed default page.
     */
    private int intentPage = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// The status view is centred in the content layout and shows loading, no-connection or no-data
	// states over the pager.
	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
	        RelativeLayout.LayoutParams.WRAP_CONTENT);
	params.addRule(RelativeLayout.CENTER_IN_PARENT);
	noConnectionView = new NoConnectionView(this);
	// Retry reloads from the same intent only when the network is up; otherwise it just shows a
	// toast and keeps the current state.
	noConnectionView.setRetryListener(new View.OnClickListener() {
	    @Override
	    public final void onClick(View v) {
		if (DiguaApp.getInstance().isNetworkConnected()) {
		    loadFromIntent();
		} else {
		    ToastHelper.getInstance(DiguaApp.getInstance().getAppContext()).show(R.string.no_data_connection);
		}
	    }
	});
	// noConnectionView already exists here, so showContent hides it before it is added and the
	// screen starts without a status overlay.
	showContent();
	getContentLayout().addView(noConnectionView, params);

	getTabIndicator().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	    @Override
	    public final void onPageSelected(int position) {
		// the bottom view is hidden on the last page
		if (position == getViewPager().getAdapter().getCount() - 1) {
		    getBottomView().setVisibility(View.GONE);
		} else {
		    getBottomView().setVisibility(View.VISIBLE);
		}
	    }

	    @Override
	    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	    }

	    @Override
	    public final void onPageScrollStateChanged(int state) {
	    }
	});

	getBottomView().setVisibility(View.VISIBLE);
	loadFromIntent();
    }

    private void loadFromIntent() {
	intentPage = getIntent().getIntExtra("FRAGMENT_POSITION", -1);
	// getLong gives 0 when the key is absent, so a missing channel id takes the loader branch
	// below rather than the channel branch.
	channelId = getIntent().getExtras().getLong("KEY_CHANNEL_ID");
	gameIconTag = getIntent().getStringExtra("GameIconTag");
	if (channelId == null || channelId <= 0) {
	    // With a package-name array, KEY_URL is the request URL for a PackageResourceLoader;
	    // without one, KEY_URL is read as a single package name for a ResourceLoader.
	    String[] pkgNames = getIntent().getExtras().getStringArray("KEY_PKGNAMES");
	    String pkgsUrl = getIntent().getExtras().getString("KEY_URL");
	    if (pkgNames != null) {
		final PackageResourceLoader loader = new PackageResourceLoader(pkgsUrl,
		        DiguaApp.getInstance().getLoaderContext(), pkgNames);
		loader.addDataChangedListener(new DataChangedListener() {

		    @Override
		    public void onDataChanged() {
			if (loader != null) {
			    resource = loader.getResource();
			    if (resource != null) {
				setupPager();
				showContent();
			    } else {
				showNotFound();
			    }
			}
		    }
		});
		loader.addErrorListener(new Response.ErrorListener() {
		    @Override
		    public void onErrorResponse(VolleyError error) {
			// The error state is shown only if the channelId field is still non-positive when the
			// error arrives; it also hides the bottom view.
			if (channelId == null || channelId <= 0) {
			    if (noConnectionView != null) {
				noConnectionView.showNoConnection();
			    }
			    getBottomView().setVisibility(View.GONE);
			}
		    }
		});
		loader.startLoading();
		// Loading is shown after the request starts, hiding the bottom view until the data
		// callback calls showContent.
		showLoading();
	    } else {

		String resourcePkgName = getIntent().getExtras().getString("KEY_URL");
		final ResourceLoader loader = new ResourceLoader(DiguaApp.getInstance().getLoaderContext(),
		        resourcePkgName);
		loader.addDataChangedListener(new DataChangedListener() {

		    @Override
		    public void onDataChanged() {
			if (loader != null) {
			    resource = loader.getResource();
			    if (resource != null) {
				setupPager();
				showContent();
			    } else {
				showNotFound();
			    }
			}
		    }
		});
		loader.addErrorListener(new Response.ErrorListener() {
		    @Override
		    public void onErrorResponse(VolleyError error) {
			if (channelId == null || channelId <= 0) {
			    if (noConnectionView != null) {
				noConnectionView.showNoConnection();
			    }
			    getBottomView().setVisibility(View.GONE);
			}
		    }
		});
		loader.startLoading();
		showLoading();
	    }
	} else {
	    // A positive channel id needs no network lookup: the channel pages are built from the id
	    // alone.
	    setupPager();
	}
    }

    private void setupPager() {
	// Pages need either a positive channel id or a loaded resource; with neither, only the
	// not-found state is shown.
	if ((channelId != null && channelId > 0) || resource != null) {
	    DetailPagerAdapter adapter = createPagerAdapter();
	    getViewPager().setAdapter(adapter);
	    getTabIndicator().setViewPager(getViewPager());
	    // The starting tab is chosen after createPagerAdapter has run, because getDefaultPage
	    // reads hasArchive, which that call sets.
	    getTabIndicator().setCurrentItem(getDefaultPage());
	    getTabIndicator().notifyDataSetChanged();
	    if (resource != null) {
		String subTitle = "";
		String title = "";

		// Resource types outside these three leave the title as "", which is not null, so
		// setTitleText still receives an empty string.
		switch (resource.dataType) {
		case Game:
		    GameTO gameTo = (GameTO) resource;
		    title = gameTo.name;
		    subTitle = gameTo.enName;
		    break;
		case Software:
		    SoftwareTO softwareTo = (SoftwareTO) resource;
		    title = softwareTo.name;
		    subTitle = softwareTo.enName;
		    break;
		case Netgame:
		    NetgameTO netgameTo = (NetgameTO) resource;
		    title = netgameTo.name;
		    subTitle = netgameTo.enName;
		    break;
		}
		if (title != null) {
		    setTitleText(title);
		}
		// An empty subtitle is skipped, so whatever subtitle was showing before stays in place.
		if (subTitle != null && !subTitle.equals("")) {
		    setSubTitleText(subTitle);
		}
	    }
	} else {
	    showNotFound();
	}

    }

    /**
     * Used both when a loader returns no resource and when setupPager has nothing to show.
     */
    private void showNotFound() {
	ToastHelper.getInstance(this).show(R.string.detail_not_found);
	noConnectionView.showNoData();
    }

    /**
     * Picks the starting tab. For example, with no intent page and an archive page present it
     * returns 1, the detail tab; an intent page of 2 returns 2 whatever the other fields say.
     */
    @Override
    protected final int getDefaultPage() {

	int defaultPage = 0;
	if (selectedPage != -1) {
	    defaultPage = selectedPage;
	} else {
	    if (hasArchive) {
		defaultPage = 1;
	    }
	}

	return intentPage != -1 ? intentPage : defaultPage;
    }

    private DetailPagerAdapter pagerAdapter;

    /**
     * The adapter is kept in a field so updateCommentCount can later rename tabs. A channel id or
     * a Netgame resource yields the five channel pages. A Game or Software resource yields an
     * optional archive page, then detail and comments.
     */
    @Override
    public final DetailPagerAdapter createPagerAdapter() {
	pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager(), this);
	if (channelId != null && channelId > 0) {

	    isNetgame = true;
	    addChannelPages(pagerAdapter, channelId);
	} else {
	    if (resource != null) {
		if (resource.dataType == ResourceType.Netgame) {
		    isNetgame = true;
		    NetgameTO netgameTO = (NetgameTO) resource;
		    addChannelPages(pagerAdapter, netgameTO.channelId);
		} else {
		    isNetgame = false;
		    // Only Game and Software carry an archive count and package name; any other type keeps
		    // 0 and null and gets no archive page.
		    int netArchiveCnt = 0;

		    String resourcePkgName = null;
		    if (resource.dataType == ResourceType.Game) {
			GameTO game = (GameTO) resource;
			netArchiveCnt = game.netArchiveCnt;
			resourcePkgName = game.packageName;
		    } else if (resource.dataType == ResourceType.Software) {
			SoftwareTO software = (SoftwareTO) resource;
			netArchiveCnt = software.netArchiveCnt;
			resourcePkgName = software.packageName;
		    }

		    // The archive tab appears only with a positive count and a package name. The count is
		    // also stored in ArchiveHelper under that package name.
		    if (netArchiveCnt > 0 && resourcePkgName != null) {
			hasArchive = true;
			ArchiveHelper.getInstance(this).setArchiveCount(resourcePkgName, netArchiveCnt);
			Bundle bundle1 = new Bundle();
			bundle1.putParcelable("KEY_ITEM", resource);
			if (resourcePkgName != null)
			    bundle1.putString("KEY_URL", ApiUrls.archiveUrl(resourcePkgName));
			bundle1.putInt("FRAGMENT_POSITION", 0);
			bundle1.putString("VIEWPAGER_SHOW_KEY", GameInfoActivity.class.getName());
			pagerAdapter.addPage(getString(R.string.archive), ArchiveFragment.class.getName(), bundle1);
		    }

		    Bundle bundle2 = new Bundle();
		    // This local reads the icon tag from the intent again and shadows the field of the
		    // same name.
		    String gameIconTag = getIntent().getStringExtra("GameIconTag");
		    bundle2.putParcelable("KEY_ITEM", resource);
		    // Positions follow the presence of the archive tab: detail is 1 and comments 2 with
		    // it, or 0 and 1 without it.
		    bundle2.putInt("FRAGMENT_POSITION", hasArchive ? 1 : 0);
		    bundle2.putString("VIEWPAGER_SHOW_KEY", GameInfoActivity.class.getName());
		    bundle2.putString("GameIconTag", gameIconTag);
		    pagerAdapter.addPage(getString(R.string.application_detail), GameDetailFragment.class.getName(),
		            bundle2);

		    Bundle bundle3 = new Bundle();
		    bundle3.putParcelable("KEY_ITEM", resource);
		    bundle3.putInt("FRAGMENT_POSITION", hasArchive ? 2 : 1);
		    bundle3.putString("VIEWPAGER_SHOW_KEY", GameInfoActivity.class.getName());
		    bundle3.putBoolean("KEY_AUTO_LOAD_NEXT_PAGE", true);

		    pagerAdapter.addPage(getString(R.string.user_comment), CommentListFragment.class.getName(),
		            bundle3);

		}
	    }
	}

	return pagerAdapter;
    }

    /**
     * Adds the five channel tabs in a fixed order, positions 0 to 4, and each bundle carries its
     * own position. The comment tab must stay at index 4, because updateCommentCount relabels that
     * index for online games.
     */
    private void addChannelPages(final DetailPagerAdapter adapter, final Long channelId) {
	Bundle bundle = new Bundle();
	bundle.putLong("KEY_CHANNEL_ID", channelId);
	bundle.putInt("FRAGMENT_POSITION", 0);
	bundle.putString("VIEWPAGER_SHOW_KEY", GameInfoActivity.class.getName());
	bundle.putString("GameIconTag", gameIconTag);
	adapter.addPage(getString(R.string.detail), ChannelDetailFragment.class.getName(), bundle);

	bundle = new Bundle();
	bundle.putLong("KEY_CHANNEL_ID", channelId);
	bundle.putInt("FRAGMENT_POSITION", 1);
	bundle.putString("VIEWPAGER_SHOW_KEY", GameInfoActivity.class.getName());
	bundle.putBoolean("KEY_AUTO_LOAD_NEXT_PAGE", true);
	adapter.addPage(getString(R.string.gift), ChannelGiftFragment.class.getName(), bundle);

	bundle = new Bundle();
	bundle.putLong("KEY_CHANNEL_ID", channelId);
	bundle.putInt("FRAGMENT_POSITION", 2);
	bundle.putString("VIEWPAGER_SHOW_KEY", GameInfoActivity.class.getName());
	// The news and strategy tabs share ArticleListFragment and differ only in their URL and
	// category id.
	bundle.putString("KEY_URL", ApiUrls.channelNewsUrl(channelId.longValue()));
	bundle.putLong("KEY_CHANNEL_ID", channelId);
	bundle.putInt("KEY_CATE_ID", 13);
	bundle.putBoolean("KEY_AUTO_LOAD_NEXT_PAGE", true);
	adapter.addPage(getString(R.string.news), ArticleListFragment.class.getName(), bundle);

	bundle = new Bundle();
	bundle.putLong("KEY_CHANNEL_ID", channelId);
	bundle.putInt("FRAGMENT_POSITION", 3);
	bundle.putString("VIEWPAGER_SHOW_KEY", GameInfoActivity.class.getName());
	bundle.putBoolean("KEY_AUTO_LOAD_NEXT_PAGE", true);
	bundle.putString("KEY_URL", ApiUrls.channelStrategyUrl(channelId.longValue()));
	bundle.putLong("KEY_CHANNEL_ID", channelId);
	bundle.putInt("KEY_CATE_ID", 15);
	adapter.addPage(getString(R.string.strategy), ArticleListFragment.class.getName(), bundle);

	bundle = new Bundle();
	bundle.putLong("KEY_CHANNEL_ID", channelId);
	bundle.putString("KEY_URL", ApiUrls.channelCommentUrl(channelId.longValue()));
	bundle.putBoolean("KEY_AUTO_LOAD_NEXT_PAGE", true);
	bundle.putInt("FRAGMENT_POSITION", 4);
	bundle.putString("VIEWPAGER_SHOW_KEY", GameInfoActivity.class.getName());

	adapter.addPage(getString(R.string.user_comment), CommentListFragment.class.getName(), bundle);
    }

    /**
     * Relabels the comment tab with a count. For example, cnt 7 on a game with an archive sets tab
     * 2, and on a channel it sets tab 4. A cnt of 0 or less, or a missing adapter, returns without
     * refreshing the tabs.
     */
    public final void updateCommentCount(int cnt) {
	if (isNetgame) {
	    if (cnt > 0 && pagerAdapter != null) {
		pagerAdapter.setPageTitle(4, getString(R.string.user_comment_count, cnt));
	    } else {
		return;
	    }
	} else {
	    if (cnt > 0 && pagerAdapter != null) {
		pagerAdapter.setPageTitle(hasArchive ? 2 : 1, getString(R.string.user_comment_count, cnt));
	    } else {
		return;
	    }
	}

	getTabIndicator().notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();

	// Dropping the adapter makes any later updateCommentCount call return without touching the
	// tabs.
	pagerAdapter = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	getMenuInflater().inflate(R.menu.menu_go_downloading_pager, menu);
	// goDownloadingItem is kept so this menu entry can be reached after the menu is built.
	goDownloadingItem = menu.findItem(R.id.go_downloading);
	getMenuInflater().inflate(R.menu.menu_secondary_gameinfo, menu);
	return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
	super.onNewIntent(intent);
	// The intent is replaced first so that loadFromIntent reads the new extras rather than the
	// ones from the first launch.
	setIntent(intent);

	loadFromIntent();
    }

    @Override
    protected final boolean hasTabs() {
	return true;
    }

    /**
     * Hides the status overlay and restores the bottom view; called once a resource is loaded and
     * once during onCreate.
     */
    private void showContent() {
	if (noConnectionView != null) {
	    noConnectionView.setVisibility(View.GONE);
	}
	getBottomView().setVisibility(View.VISIBLE);
    }

    /**
     * Shows the status overlay in its loading state and hides the bottom view while a loader
     * request is pending.
     */
    private void showLoading() {

	if (noConnectionView != null) {
	    noConnectionView.setVisibility(View.VISIBLE);
	    noConnectionView.showLoading();
	}
	getBottomView().setVisibility(View.GONE);
    }
}
