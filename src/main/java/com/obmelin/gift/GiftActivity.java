/*
 * Builds a two-tab pager screen for gifts, plus a menu that opens the storage box screen for
 * signed-in users and asks others to log in. The pager adapter is created on first request and
 * reused afterwards, so both tabs are added only once. Each tab gets a bundle that carries its
 * position and this activity's class name.
 */
package com.obmelin.gift;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.util.StringUtils;
import app.account.AccountManager;
import app.ui.list.TabPagerAdapter;
import app.gift.GiftChannelFragment;
import app.gift.GiftIndexFragment;
import app.ui.UiUtils;

import com.obmelin.R;
import com.obmelin.ui.BasePagerActivity;
import com.obmelin.ui.StorageBoxActivity;

public class GiftActivity extends BasePagerActivity
{

    public TabPagerAdapter pagerAdapter;

    @Override
    public TabPagerAdapter getPagerAdapter()
    {
        // The adapter is built only on the first call, and later calls return the same instance,
        // so the tabs are never added a second time.
        if (this.pagerAdapter == null)
        {
            this.pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
            Bundle bundle = StringUtils.newIntBundle("fragmentPosition", 0);
            bundle.putString("viewpagerShowKey", GiftActivity.class.getName());

            // adds the first tab and hands back a fresh bundle for the second one
            Bundle secondBundle = StringUtils.addTabWithNewBundle(GiftIndexFragment.class,
                    pagerAdapter, this.getString(R.string.gift_main_tab), bundle);
            // Position 1 marks the second tab, after the 0 given to the first tab's bundle.
            secondBundle.putInt("fragmentPosition", 1);
            secondBundle.putString("VIEWPAGER_SHOW_KEY", GiftActivity.class.getName());
            pagerAdapter.addTab(this.getString(R.string.highlight_gift),
                    GiftChannelFragment.class.getName(), secondBundle);
        }
        return this.pagerAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.gift);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.gift_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The item id is not checked, so every menu item takes this path; 2001 is the request code
        // handed to the login flow.
        if (AccountManager.loggedIn) {
            startActivity(new Intent(this, StorageBoxActivity.class));
        } else {
            UiUtils.requireLogin(this, 2001);
        }
        return true;
    }
}
