/*
 * Shows replies in a two-tab pager built by createAdapter and opens on the tab given by the
 * "position" extra.
 */
package com.obmelin.account.center;

import android.os.Bundle;

import app.account.ui.MyCommentListFragment;
import app.account.ui.PostRepliesFragment;
import app.ui.list.TabPagerAdapter;
import app.download.model.MessageType;

import app.util.StringUtils;

import app.ui.AppUtils;

import com.obmelin.R;
import com.obmelin.ui.BasePagerActivity;

public class PersonalReplyActivity extends BasePagerActivity {

    @Override
    public TabPagerAdapter createAdapter() {
        setTitle(R.string.personal_reply_title);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        // createTabArgs receives the comments fragment with a bundle holding fragmentPosition 0.
        // The Bundle it returns is then set to 1 and used as the posts tab's arguments.
        Bundle gameData = StringUtils.createTabArgs(MyCommentListFragment.class, pagerAdapter,
                getString(R.string.personal_reply_comments_tab),
                StringUtils.createBundle("fragmentPosition", 0));
        gameData.putInt("fragmentPosition", 1);
        pagerAdapter.addTab(getString(R.string.personal_reply_posts_tab),
                PostRepliesFragment.class.getName(), gameData);

        return pagerAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int fragmentPosition = getIntent().getIntExtra("position", 0);
        // Reads pagerAdapter and viewPager right after super.onCreate, so the base class must have
        // built them by then. Out-of-range positions are ignored.
        if (fragmentPosition >= 0 && fragmentPosition < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(fragmentPosition);
        }
        AppUtils.requestBusiness(MessageType.REPLY);
        AppUtils.requestBusiness(MessageType.FORUM_REPLY);
    }
}
