package com.obmelin.account.center;

import android.os.Bundle;

import java.util.HashMap;

import app.api2.ApiUrls;
import app.ui.fragment.ResourceListFragment;
import app.ui.list.TabPagerAdapter;
import app.util.StringUtils;

import com.obmelin.R;
import com.obmelin.data.enums.ResourceType;
import com.obmelin.ui.BasePagerActivity;

/**
 * A user's games ("GAME_FLAG" true) or software, paged from the my-games list. KEY_MID names the
 * user (0 for the signed-in one); the list loads only when KEY_AUTHORITY_CHECK allows it (the
 * user's own list, or one whose owner made it public).
 */
public class MyAppsActivity extends BasePagerActivity {

    public static final String KEY_MID = "JUMP_TARGET_MID";

    public static final String KEY_AUTHORITY_CHECK = "AUTHORITY_CHECK_FLAG";

    @Override
    public TabPagerAdapter createAdapter() {
        boolean game = getIntent().getBooleanExtra("GAME_FLAG", true);
        Bundle extras = getIntent().getExtras();
        long mid = extras != null ? extras.getLong(KEY_MID) : 0L;
        boolean allowed = extras != null && extras.getBoolean(KEY_AUTHORITY_CHECK);
        setTitle(game ? R.string.my_games_title : R.string.software);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf((game ? ResourceType.GAME : ResourceType.SOFTWARE).getId()));
        if (mid > 0) {
            params.put("userId", String.valueOf(mid));
        }
        // Without the permission no address is given, so the list stays empty.
        String url = allowed ? StringUtils.buildUrl(ApiUrls.ACCOUNT_CENTER_MY_GAMES, ApiUrls.encryptedApiUri) : null;
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        pagerAdapter.addTab(getString(game ? R.string.game : R.string.software),
                ResourceListFragment.class.getName(), ResourceListFragment.createArgs(url, params, true));
        return pagerAdapter;
    }
}
