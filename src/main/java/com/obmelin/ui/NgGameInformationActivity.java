/*
 * Builds a tabbed pager of game information for one resource, reading resourceId, resourceType,
 * catPosition and the EXTRA_SHOW_MODEL bit mask from the launching intent. createPagerAdapter
 * tests the mask bit by bit and adds a tab for each set bit. Each tab's fragment gets a bundle
 * with its request URL, the resource id and type, and a fragmentPosition equal to that bit number.
 * Some tabs also depend on resourceType: the activity tab needs 5 and the FAQ tab needs 1.
 * getCategoryPosition then maps the requested catPosition onto the tabs that were actually added.
 */
package com.obmelin.ui;

import android.net.Uri;
import android.os.Bundle;

import app.api2.ApiUrls;
import app.api2.NewsUrls;
import app.ui.fragment.GameInfoFragment;
import app.ui.fragment.NewsListFragment;
import app.ui.list.TabPagerAdapter;
import app.original.OriginalListFragment;

import com.obmelin.R;
import com.obmelin.ui.GameCategoryActivity2.ParcelableMap;

import java.util.Map;

public class NgGameInformationActivity extends BasePagerActivity {

    public Long resourceId;
    public Long resourceType;
    /**
     * Tab index asked for by the caller; getCategoryPosition lowers it when an earlier tab was not
     * added.
     */
    public int categoryPosition;

    @Override
    public boolean hasGoDownloadingBtn() {
        return false;
    }

    @Override
    public TabPagerAdapter createPagerAdapter() {
        setTitle(R.string.netgame_info);
        // The extras bundle is read directly, so the intent must carry extras; a missing
        // resourceId or resourceType falls back to 0, which matches none of the type branches
        // below.
        resourceId = getIntent().getExtras().getLong("resourceId", 0);
        resourceType = getIntent().getExtras().getLong("resourceType", 0);
        categoryPosition = getIntent().getExtras().getInt("catPosition");
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        //网游详情
        int showModel = getIntent().getExtras().getInt("EXTRA_SHOW_MODEL", 0);
        // Bit 0 adds the strategy tab. With the default mask of 0 no bit is set and the adapter
        // comes back with no tabs. For the strategy URL, type 5 takes it from app.api.ApiUrls and
        // every other type uses the encrypted GAME_INFO_STRATEGY path.
        if (isBitSet(0, showModel)) {
            Bundle argsInfo = new Bundle();
            if (resourceType == 5L) {
                argsInfo.putString("requestUrl", app.api.ApiUrls.getNetgameStrategyUrl());
            } else if (resourceType == 1L) {
                argsInfo.putString("requestUrl",
                        Uri.withAppendedPath(ApiUrls.encryptedApiUri, ApiUrls.GAME_INFO_STRATEGY.toString())
                                .toString());
            } else {
                argsInfo.putString("requestUrl",
                        Uri.withAppendedPath(ApiUrls.encryptedApiUri, ApiUrls.GAME_INFO_STRATEGY.toString())
                                .toString());
            }
            argsInfo.putString("requestLableUrl",
                    Uri.withAppendedPath(ApiUrls.encryptedApiUri, ApiUrls.LABLE_STRATEGY.toString())
                            .toString());
            argsInfo.putLong("resourceId", resourceId);
            argsInfo.putLong("resourceType", resourceType);
            argsInfo.putInt("fragmentPosition", 0);
            pagerAdapter.addTab(getString(R.string.netGame_strategy), GameInfoFragment.class
                    .getName(), argsInfo);

        }

        // UL资料库
        if (isBitSet(1, showModel)) {
            // The paging parameters travel in the argument bundle as a ParcelableMap, with appid
            // and apptype carrying the resource id and type as strings.
            ParcelableMap map = new ParcelableMap();
            Map<String, String> params = app.api.ApiUrls.getPagedParamsPlatform();
            params.put("appid", String.valueOf(resourceId));
            params.put("apptype", String.valueOf(resourceType));
            map.setMap(params);
            Bundle argsLibrary = new Bundle();
            argsLibrary.putParcelable("map", map);
            argsLibrary.putString("requestUrl", Uri.withAppendedPath(NewsUrls.baseUri,
                    NewsUrls.appListPath.toString()
            ).buildUpon().toString());
            argsLibrary.putInt("fragmentPosition", 1);
            pagerAdapter.addTab(getString(R.string.ul_library),
                    OriginalListFragment.class.getName(),
                    argsLibrary);
        }

        //活动
        if (isBitSet(2, showModel)
                && resourceType == 5L) {
            // This tab is added only for type 5, so for type 1 every tab after position 2 moves
            // down one index; getCategoryPosition relies on that.
            Bundle argsActivity = new Bundle();
            argsActivity.putString("requestUrl",
                    Uri.withAppendedPath(ApiUrls.encryptedApiUri, ApiUrls.TASK_NETGAME_ACTIVITYS
                            .toString()).toString());
            argsActivity.putLong("resourceId", resourceId);
            argsActivity.putLong("resourceType", resourceType);
            argsActivity.putInt("fragmentPosition", 2);
            pagerAdapter.addTab(getString(R.string.activity), NewsListFragment.class.getName(),
                    argsActivity);

        }
        //新闻
        if (isBitSet(3, showModel)) {
            Bundle argsNews = new Bundle();
            // For a type other than 5 or 1, no requestUrl is put into this bundle; the evaluate
            // tab below behaves the same way.
            if (resourceType == 5L) {
                argsNews.putString("requestUrl", app.api.ApiUrls.getNetgameNewsUrl());
            } else if (resourceType == 1L) {
                argsNews.putString("requestUrl",
                        Uri.withAppendedPath(ApiUrls.encryptedApiUri, ApiUrls.GAME_INFO_NEWS.toString())
                                .toString()
                );
            }
            argsNews.putLong("resourceId", resourceId);
            argsNews.putLong("resourceType", resourceType);
            argsNews.putInt("fragmentPosition", 3);
            pagerAdapter.addTab(getString(R.string.news), NewsListFragment.class.getName(), argsNews);
        }

        //测评
        if (isBitSet(4, showModel)) {
            Bundle argsEvrlyate = new Bundle();
            if (resourceType == 5L) {
                argsEvrlyate.putString("requestUrl",
                        Uri.withAppendedPath(ApiUrls.encryptedApiUri, ApiUrls.NETGAME_EVALUATE.toString())
                                .toString());
            } else if (resourceType == 1L) {
                argsEvrlyate.putString("requestUrl",
                        Uri.withAppendedPath(ApiUrls.encryptedApiUri, ApiUrls.GAME_INFO_EVALUATE.toString())
                                .toString());
            }
            argsEvrlyate.putLong("resourceId", resourceId);
            argsEvrlyate.putLong("resourceType", resourceType);
            argsEvrlyate.putInt("fragmentPosition", 4);
            pagerAdapter.addTab(getString(R.string.evaluate), NewsListFragment.class.getName(),
                    argsEvrlyate);

        }
        //FAQ
        if (isBitSet(5, showModel)
                && resourceType == 1L) {
            // The FAQ tab is added only for type 1.
            Bundle argsFag = new Bundle();
            argsFag.putString("requestUrl",
                    Uri.withAppendedPath(ApiUrls.encryptedApiUri, ApiUrls.GAME_INFO_FAQ.toString())
                            .toString()
            );
            argsFag.putLong("resourceId", resourceId);
            argsFag.putLong("resourceType", resourceType);
            argsFag.putInt("fragmentPosition", 5);
            pagerAdapter.addTab(getString(R.string.faq), NewsListFragment.class.getName(), argsFag);

        }
        return pagerAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Shifts the mask right by bit and tests the lowest bit. For a mask of 13 (binary 1101), bit 1
     * gives (13 >> 1) & 1 = 6 & 1 = 0, while bits 0, 2 and 3 are set.
     */
    public final boolean isBitSet(int bit, int other) {
        return ((other >> bit) & 1) == 1;
    }

    @Override
    public int getCategoryPosition() {
        // For type 1 the activity tab at position 2 is never added, so requested positions above 2
        // move down by one: catPosition 3 becomes 2. The stored field itself is decremented.
        if (resourceType == 1L && categoryPosition > 2) {
            categoryPosition--;
        }
        return categoryPosition;
    }
}
