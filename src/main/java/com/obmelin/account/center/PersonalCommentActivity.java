/*
 * Shows a member's posts and comments in a tabbed ViewPager, with titles that depend on whether
 * the member is the signed-in user. The "mid" and "id" extras default to -1, and the "position"
 * extra picks the starting tab. StringUtils.createTabArgs takes the comment fragment and its
 * bundle and returns a Bundle, which is then filled in and passed as the post tab's arguments.
 */
package com.obmelin.account.center;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import app.account.AccountManager;
import app.account.ui.PersonalCommentFragment;
import app.account.ui.PersonalCommentTouchListener;
import app.account.ui.UserPostListFragment;
import app.ui.list.TabPagerAdapter;

import app.util.StringUtils;

import com.obmelin.R;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.widget.CustomTabPageIndicator;

public class PersonalCommentActivity extends BaseActivity {
    public long memberId;
    public long contentId;
    public ViewPager viewPager;
    public CustomTabPageIndicator tabIndicator;

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal_comment);

        Intent intent = getIntent();
        memberId = intent.getLongExtra("mid", -1L);
        contentId = intent.getLongExtra("id", -1L);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabIndicator = (CustomTabPageIndicator) findViewById(R.id.tab_indicator);

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        long userMid = AccountManager.getUserMid();
        // Own view needs a positive signed-in mid equal to the shown member. With nobody signed
        // in, or with the default -1, it is false.
        boolean isViewMe = userMid > 0 && memberId == userMid;

        int fragmentPosition = intent.getIntExtra("position", 0);
        if (isViewMe) {
            Bundle commentBundle = new Bundle();
            // The content id is forwarded only when opening on the first tab and an id was
            // supplied.
            if (fragmentPosition == 0 && contentId != -1) {
                commentBundle.putLong("id", contentId);
            }
            commentBundle.putLong("mid", memberId);
            commentBundle.putInt("fragmentPosition", 1);
            Bundle comment = StringUtils.createTabArgs(PersonalCommentFragment.class, adapter,
                    getString(R.string.personal_comment_tab), commentBundle);
            // In own view the comment fragment's bundle gets fragmentPosition 1 and the returned
            // bundle gets 0; the other branch swaps these two values.
            comment.putInt("fragmentPosition", 0);
            comment.putLong("mid", memberId);
            adapter.addTab(getString(R.string.personal_post_tab), UserPostListFragment.class.getName(),
                    comment);
        } else {
            Bundle postBundle = new Bundle();
            postBundle.putLong("mid", memberId);
            postBundle.putInt("fragmentPosition", 0);
            Bundle comment = StringUtils.createTabArgs(PersonalCommentFragment.class, adapter,
                    getString(R.string.comment_tab), postBundle);
            comment.putLong("mid", memberId);
            comment.putInt("fragmentPosition", 1);
            adapter.addTab(getString(R.string.personal_comment_post_tab),
                    UserPostListFragment.class.getName(), comment);
        }

        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(adapter);
        tabIndicator.setViewPager(viewPager);
        // Out-of-range positions are ignored, and the pager keeps its default tab.
        if (fragmentPosition >= 0 && fragmentPosition < adapter.getCount()) {
            viewPager.setCurrentItem(fragmentPosition);
        }
        viewPager.setOnTouchListener(new PersonalCommentTouchListener(this));
        String title = isViewMe ? getString(R.string.personal_comment_title_me) : getString(R.string.personal_comment_title_other);
        setTitle(title);
    }
}
