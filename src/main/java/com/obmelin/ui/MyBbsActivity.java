/*
 * Builds a four-tab pager of the signed-in user's forum content. Three tabs use MyBbsTypedFragment
 * with type 0, 1 or 2, each given a request URL built from the user's mid and token. The fourth
 * tab uses MyBbsSortFragment with only its position. With no user signed in, mid 0 and an empty
 * token go into the URLs.
 */
package com.obmelin.ui;

import android.os.Bundle;

import com.obmelin.R;
import app.ui.list.TabPagerAdapter;
import com.obmelin.account.AccountManager;
import app.api.ApiUrls;
import com.obmelin.ui.GameCategoryActivity2.ParcelableMap;
import com.obmelin.fragment.MyBbsSortFragment;
import com.obmelin.fragment.MyBbsTypedFragment;
import com.dorrevik.accountshare.UserTO;

import java.util.HashMap;
import java.util.Map;

public class MyBbsActivity extends BasePagerActivity {

    @Override
    public final TabPagerAdapter createAdapter() {
        setTitle(R.string.my_bbs);
        Map<String, String> params = new HashMap<String, String>();
        params.put("pagesize", "20");
        params.put("page", "1");
        new ParcelableMap().setMap(params);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        // These defaults are used when AccountManager returns no user.
        long mid = 0;
        String token = "";
        UserTO user = AccountManager.getUser();
        if (user != null) {
            mid = user.getMid();
            token = user.getToken();
        }

        Bundle myBbsThreadArgs = new Bundle();
        // FRAGMENT_POSITION matches the order of the addTab calls, from 0 to 3.
        myBbsThreadArgs.putInt("FRAGMENT_POSITION", 0);
        myBbsThreadArgs.putInt("type", 0);
        myBbsThreadArgs.putString("requestUrl", ApiUrls.getMyThreadsUrl(mid, token));
        pagerAdapter.addTab(getString(R.string.my_thread), MyBbsTypedFragment.class.getName(), myBbsThreadArgs);

        Bundle myReplyArgs = new Bundle();
        myReplyArgs.putInt("FRAGMENT_POSITION", 1);
        myReplyArgs.putInt("type", 1);
        myReplyArgs.putString("requestUrl", ApiUrls.getMyRepliesUrl(mid, token));
        pagerAdapter.addTab(getString(R.string.my_reply), MyBbsTypedFragment.class.getName(), myReplyArgs);

        Bundle favForumArgs = new Bundle();
        favForumArgs.putInt("FRAGMENT_POSITION", 2);
        favForumArgs.putInt("type", 2);
        favForumArgs.putString("requestUrl", ApiUrls.getMyFavTopicsUrl(mid, token));
        pagerAdapter.addTab(getString(R.string.my_fav_topic), MyBbsTypedFragment.class.getName(), favForumArgs);

        Bundle favThreadArgs = new Bundle();
        favThreadArgs.putInt("FRAGMENT_POSITION", 3);
        // This tab gets no type or request URL, unlike the three typed tabs above.
        pagerAdapter.addTab(getString(R.string.my_fav_forum), MyBbsSortFragment.class.getName(), favThreadArgs);

        return pagerAdapter;
    }
}
