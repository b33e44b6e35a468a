/*
 * Shows a message screen with two tabs, message center and message list, drawn in a custom title
 * bar and backed by a ViewPager. makeTitleView builds the title and its tab row and stores
 * titleTabsLayout. onCreate then fills the pager and registers one listener on the tabs and one on
 * the pager, so makeTitleView must have run before onCreate reaches that step.
 */
package com.obmelin.account;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import app.util.StringUtils;
import app.account.BackClickListener;
import app.account.MessageTabListener;
import app.account.MsgTabListener;
import app.ui.list.TabPagerAdapter;
import app.ui.fragment.MessageCenterFragment;
import app.ui.fragment.MessageListFragment;
import app.ui.detail.TabClickListener;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.widget.TitleTabsLayout;

import java.util.ArrayList;

public class MsgActivity extends BaseActivity {

    public ViewPager viewPager;
    public TitleTabsLayout titleTabsLayout;

    @Override
    public View makeTitleView() {
        // A click anywhere on the title view goes to BackClickListener.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_message_center_title, null);
        view.setOnClickListener(new BackClickListener(this));
        mBackImg = (AppCompatImageView) view.findViewById(R.id.title_back_img);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The inner layout is made as wide as the screen's short side.
        params.width = DiguaApp.screenShortSide;
        view.findViewById(com.google.android.material.R.id.layout).setLayoutParams(params);
        titleTabsLayout = (TitleTabsLayout) view.findViewById(R.id.message_tabs);
        //初始化顶部的Tab
        ArrayList<String> listTab = new ArrayList<String>();
        listTab.add(getString(R.string.tab_message_center));
        listTab.add(getString(R.string.tab_message_list));
        TitleTabsLayout tabsLayout = this.titleTabsLayout;
        // Rebuilding clears the old tab views and items and resets widthsMeasured, so a repeat
        // call does not stack extra tabs.
        tabsLayout.removeAllViews();
        tabsLayout.tabs.clear();
        tabsLayout.widthsMeasured = false;
        int index = 0;
        for (String tabName : listTab) {
            TextView tabView = new TextView(tabsLayout.getContext());
            tabView.setText(tabName);
            tabView.setTextColor(tabsLayout.normalColor);
            // Each tab carries its index as its tag.
            tabView.setTag(Integer.valueOf(index));
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
            int padding = tabsLayout.paddingHorizontal;
            tabView.setPadding(padding, padding, padding, padding);
            tabView.setOnClickListener(new TabClickListener(tabsLayout));
            tabsLayout.addView(tabView);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            // Every tab except the last gets a right margin of 10 pixels; with these two tabs,
            // only the first does.
            if (index != listTab.size() - 1) {
                layoutParams.rightMargin = 10;
            }
            index++;
            TitleTabsLayout.TabItem tabItem = tabsLayout.new TabItem();
            tabItem.textView = tabView;
            tabsLayout.tabs.add(tabItem);
        }
        // The first tab starts in the selected color, matching the pager's first page.
        tabsLayout.tabs.get(0).textView.setTextColor(tabsLayout.selectedColor);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        // The Bundle returned by addFragmentTab gets the download-menu flag set to false and is
        // passed as the arguments of the message-list tab.
        Bundle bundle = StringUtils.addFragmentTab(MessageCenterFragment.class, pagerAdapter, getString(R.string.tab_message_center), null);
        bundle.putBoolean("KEY_HAS_ACTIONMENU_DOWNLOAD", false);

        pagerAdapter.addTab(getString(R.string.tab_message_list),
                MessageListFragment.class.getName(), bundle);

        viewPager.setAdapter(pagerAdapter);
        // titleTabsLayout is set in makeTitleView, which must have run by this point.
        this.titleTabsLayout.setTabChangeListener(new MsgTabListener(this));
        this.viewPager.addOnPageChangeListener(new MessageTabListener(this));
    }
}
