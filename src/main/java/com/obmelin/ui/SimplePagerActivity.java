/*
 * Builds a two-tab pager over one resource endpoint taken from the intent, with each tab a
 * ResourceListFragment that has its own sortType parameter. The first tab always sends sortType 2.
 * The second sends 0 for the five-star game endpoint and 3 for any other URL.
 */
package com.obmelin.ui;

import android.net.Uri;
import android.os.Bundle;

import com.obmelin.R;

import app.ui.list.TabPagerAdapter;
import app.api2.ApiUrls;
import app.ui.fragment.ResourceListFragment;

import java.util.HashMap;

public class SimplePagerActivity extends BasePagerActivity {

    @Override
    public TabPagerAdapter createAdapter() {
        // requestUrl must be present, because the comparison below calls equals on it.
        String title = getIntent().getStringExtra("title");
        String requestUrl = getIntent().getStringExtra("requestUrl");

        setTitle(title);

        tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);

        HashMap<String, String> param1 = new HashMap<String, String>();
        param1.put("sortType", String.valueOf(2));
        tabAdapter.addTab(getResources().getString(R.string.new_resource),
                ResourceListFragment.class.getName(), ResourceListFragment.createArgs(requestUrl, param1, true));

        HashMap<String, String> param2 = new HashMap<String, String>();
        // Matches only when the passed URL is exactly the encrypted API base with GAME_FIVE_STAR
        // appended. That URL gives sortType "0", and any other URL gives "3".
        if(requestUrl.equals(Uri.withAppendedPath(ApiUrls.encryptedApiUri, ApiUrls.GAME_FIVE_STAR.toString()).toString())){
            param2.put("sortType", String.valueOf(0));
        }else {
            param2.put("sortType", String.valueOf(3));
        }
        tabAdapter.addTab(getResources().getString(R.string.low_down),
                ResourceListFragment.class.getName(), ResourceListFragment.createArgs(requestUrl, param2, false));

        return tabAdapter;
    }

    @Override
    public boolean hasGoDownloadingBtn() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
}
