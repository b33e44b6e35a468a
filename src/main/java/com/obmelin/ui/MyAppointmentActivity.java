/*
 * Builds the appointment screen's two tabs: a resource list loaded from the single-games account
 * API with no extra parameters and with the empty-tip and progress views handed to it, and an
 * ActionCenterFragment opened in user-center mode with position 0 and status -1. A new adapter is
 * created on every call.
 */
package com.obmelin.ui;

import android.os.Bundle;

import app.util.StringUtils;
import app.ui.list.TabPagerAdapter;
import app.api2.ApiUrls;
import app.ui.fragment.ActionCenterFragment;
import app.ui.fragment.ResourceListFragment;

import com.obmelin.R;

import java.util.HashMap;

/**
 * 我的游戏预约
 *
 */

public class MyAppointmentActivity  extends BasePagerActivity  {

  @Override
  public TabPagerAdapter createAdapter() {
    setTitle(R.string.my_appointment_title);
    pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),this);
    pagerAdapter.addTab(getResources().getString(R.string.appointment_tab_games), ResourceListFragment.class.getName(), ResourceListFragment.createArgsWithHideViews(StringUtils.buildUrl(ApiUrls.ACCOUNT_CENTER_MY_SINGLE_GAMES, ApiUrls.encryptedApiUri), new HashMap<String, String>(), R.id.empty_tip, R.id.progress));
    Bundle args = new Bundle();
    args.putInt("FRAGMENT_POSITION", 0);
    args.putInt("status", -1);
    args.putBoolean("usercenter", true);

    pagerAdapter.addTab(getResources().getString(R.string.banner_tag_default), ActionCenterFragment.class.getName(), args);
    return pagerAdapter;
  }
}
