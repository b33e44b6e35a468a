/*
 * Sets up a tab pager around two uses of OpenServiceFragment that share one parameter map: one for
 * the memorabiliaUri endpoint with isOpenServer false, and one for NETGAME_OPEN_SERVER with
 * isOpenServer true. The first bundle goes to StringUtils.buildTabArgs together with the adapter
 * and the open_gift title. The bundle it returns becomes the open-service tab's arguments, and
 * that tab is added with addTab.
 */
package com.obmelin.ui;

import android.net.Uri;
import android.os.Bundle;

import app.api2.ApiUrls;
import app.ui.fragment.OpenServiceFragment;
import app.ui.list.TabPagerAdapter;
import app.util.StringUtils;

import com.obmelin.R;
import com.obmelin.ui.GameCategoryActivity2.ParcelableMap;

import java.util.HashMap;
import java.util.Map;

public class NgOpenActivity extends BasePagerActivity {

    @Override
    public boolean hasGoDownloadingBtn() {
        return true;
    }

    @Override
    public TabPagerAdapter createPagerAdapter() {

        setTitle(R.string.open_title);

        // pn is set to 1 and ps to 10000; the single ParcelableMap holding them is put into both
        // bundles.
        Map<String, String> params = new HashMap<String, String>();
        params.put("pn", String.valueOf(1));
        params.put("ps", "10000");

        ParcelableMap map = new ParcelableMap();
        map.setMap(params);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);

        Bundle argsGift = new Bundle();
        argsGift.putString("requestUrl", Uri.withAppendedPath(ApiUrls.encryptedApiUri,
                ApiUrls.
                        memorabiliaUri.toString()).toString());
        argsGift.putParcelable("map", map);
        // The gift arguments use FRAGMENT_POSITION 1 and the open-service ones 0, and both carry
        // this activity's class name under VIEWPAGER_SHOW_KEY.
        argsGift.putInt("FRAGMENT_POSITION", 1);
        argsGift.putBoolean("isOpenServer", false);
        argsGift.putString("VIEWPAGER_SHOW_KEY", NgOpenActivity.class.getName());
        // The returned bundle is reused for the open-service tab, so the puts below add to or
        // overwrite whatever buildTabArgs placed in it.
        Bundle argsOpen = StringUtils.buildTabArgs(OpenServiceFragment.class, pagerAdapter,
                getResources()
                        .getString(R.string.open_gift), argsGift);
        argsOpen.putString("requestUrl", Uri.withAppendedPath(ApiUrls.encryptedApiUri,
                ApiUrls.
                        NETGAME_OPEN_SERVER.toString()
        ).toString());
        argsOpen.putParcelable("map", map);
        argsOpen.putInt("FRAGMENT_POSITION", 0);
        argsOpen.putBoolean("isOpenServer", true);
        argsOpen.putString("VIEWPAGER_SHOW_KEY", NgOpenActivity.class.getName());
        pagerAdapter.addTab(getResources().getString(R.string.open_service),
                OpenServiceFragment.class.getName(),
                argsOpen);
        return pagerAdapter;
    }
}
