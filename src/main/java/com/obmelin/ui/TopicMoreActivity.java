/*
 * Shows two tabs, one for a participation fragment and one for a recommend fragment, both held in
 * one container. onCreate adds both fragments, or takes them back by tag after recreation, and
 * then calls switchTab. switchTab shows the fragment picked by selectedTab, hides the other and
 * restyles both tab labels. selectedTab starts at 0 and is not saved in the instance state here,
 * so a recreated screen opens on the left tab.
 */
package com.obmelin.ui;

import androidx.fragment.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.ui.UiUtils;
import app.ui.callbacks.TopicMoreModeOneClick;
import app.ui.callbacks.TopicMoreModeZeroClick;
import app.ui.fragment.TopicParticipationFragment;
import app.ui.fragment.TopicRecommendFragment;

import com.obmelin.R;

public class TopicMoreActivity extends BaseActivity {

    /**
     * 0 selects the left tab and firstFragment; any other value selects the right tab and
     * secondFragment. Taps on the tabs go to TopicMoreModeZeroClick and TopicMoreModeOneClick.
     */
    public int selectedTab = 0;
    public TopicRecommendFragment secondFragment;
    public TopicParticipationFragment firstFragment;
    public TextView tabLeft;
    public TextView tabRight;

    /**
     * Colors the chosen tab gold and the other t1, and swaps the left and right yes/no icons. It
     * then shows one fragment and hides the other in a single transaction; both fragments must be
     * non-null, which onCreate ensures.
     */
    public final void switchTab() {
        final boolean primarySelected = this.selectedTab == 0;
        tabLeft.setTextColor(getResources().getColor(primarySelected ?
                R.color.gold : R.color.t1));
        tabRight.setTextColor(getResources().getColor(primarySelected ?
                R.color.t1 : R.color.gold));
        UiUtils.applyCompoundDrawables(tabLeft, 5,
                primarySelected ? R.drawable.ic_topic_more_tab_left_yes :
                        R.drawable.ic_topic_more_tab_left_no, 0);
        UiUtils.applyCompoundDrawables(tabRight, 5,
                primarySelected ? R.drawable.ic_topic_more_tab_right_no :
                        R.drawable.ic_topic_more_tab_right_yes, 0);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(primarySelected ? firstFragment : secondFragment);
        ft.hide(primarySelected ? secondFragment : firstFragment);
        ft.commit();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_more);
        setTitle(getString(R.string.str_topic_more));
        tabLeft = (TextView) findViewById(R.id.tab_left);
        tabRight = (TextView) findViewById(R.id.tab_right);
        tabLeft.setOnClickListener(new TopicMoreModeZeroClick(this));
        tabRight.setOnClickListener(new TopicMoreModeOneClick(this));
        FragmentManager fm = getSupportFragmentManager();
        // Looking the fragments up by tag finds any the manager restored after recreation, so the
        // container does not get second copies.
        firstFragment = (TopicParticipationFragment) fm.findFragmentByTag("topic_participation");
        secondFragment = (TopicRecommendFragment) fm.findFragmentByTag("topic_recommend");
        FragmentTransaction ft = fm.beginTransaction();
        // Both fragments are added to the same container once, at creation; restored ones are
        // reused. switchTab then decides which one is visible, so it has to run after this commit.
        if (firstFragment == null) {
            firstFragment = new TopicParticipationFragment();
            ft.add(R.id.fragment_container, firstFragment, "topic_participation");
        }
        if (secondFragment == null) {
            secondFragment = new TopicRecommendFragment();
            ft.add(R.id.fragment_container, secondFragment, "topic_recommend");
        }
        ft.commit();
        switchTab();
    }
}
