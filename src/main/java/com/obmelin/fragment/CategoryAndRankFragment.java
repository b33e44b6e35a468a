/*
 * Hosts a two-page ViewPager, with the filter page at 0 and the tabs page at 1, switched either by
 * swiping or by a RadioGroup. mCurrentItem is kept in step with both, so each listener only acts
 * on a real change and the two do not trigger each other in a loop. It also shows an emulator
 * guide popup while a preference allows it, plus a download-manager button whose icon carries a
 * badge with the active download count. Back presses and scroll-to-top requests are routed to the
 * current page.
 */
package com.obmelin.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.Keep;
import androidx.viewpager.widget.ViewPager;

import app.ui.list.TabPagerAdapter;
import app.event.Stub;
import app.ui.fragment.BaseStatusFragment;
import app.ui.fragment.ResourceFilterFragment;
import app.ui.fragment.SimulatorButtonListener;
import app.ui.fragment.TabsFragment;
import app.ui.detail.GuidePopup;
import app.ui.detail.PopupShowRunnable;
import app.geetest.UiHelper;
import app.ui.EventTracker;
import app.ui.PreferenceUtil;

import com.obmelin.R;
import com.obmelin.DiguaApp;
import com.obmelin.ui.MainActivity;
import com.obmelin.ui.ManageActivity;

import de.greenrobot.event.EventBus;

@Keep
public class CategoryAndRankFragment extends BaseStatusFragment implements View.OnClickListener, MainActivity.TopScrollable , GuidePopup.CancelCallback {

    /**
     * Index of the visible page, 0 or 1; toTop and onBackPressed read it.
     */
    private int mCurrentItem = 0;
    private ViewPager mViewPager;
    private TabPagerAdapter mViewPagerAdapter;
    private RadioGroup mContentSwitcher;
    private GuidePopup mPop;
    private ImageView mDownloadIcon;

    private void initAdapter() {

        // The adapter is a fragment field, so when the view is recreated the existing adapter and
        // its two tabs are reattached instead of rebuilt.
        if (mViewPagerAdapter == null) {
            mViewPagerAdapter = new TabPagerAdapter(this.getChildFragmentManager(), getActivity());

            // Each page gets its own Bundle holding its position and its fragment class name.
            String key = "viewpagerShowKey";
            Bundle b = new Bundle();
            b.putInt("fragmentPosition", 0);
            b.putString(key, ResourceFilterFragment.class.getName());
            mViewPagerAdapter.addTab("", ResourceFilterFragment.class.getName(), b);
            b = new Bundle();
            b.putInt("fragmentPosition", 1);
            b.putString(key, TabsFragment.class.getName());
            mViewPagerAdapter.addTab("", TabsFragment.class.getName(), b);
        }

        // With only two pages, a limit of 1 keeps the page that is not shown alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(mViewPagerAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_category_and_rank, container, false);

        ImageView simulatorBtn = root.findViewById(R.id.simulator_btn);

        simulatorBtn.setOnClickListener(new SimulatorButtonListener(this));

        mPop = new GuidePopup(simulatorBtn.getContext());

        Context context = simulatorBtn.getContext();
        mPop.step = 4;
        // The guide shows only while KEY_GUIDE_EMULATOR is true, which is also the default when it
        // was never stored. It appears after 1 second, with offsets 0 and -20 passed to
        // PopupShowRunnable, and is dismissed after 8 seconds.
        boolean isShow = PreferenceUtil.getInstance(DiguaApp.instance).preferences.getBoolean("KEY_GUIDE_EMULATOR", true);
        if (isShow) {
            mPop.inflateContent(context, R.layout.popup_simulator_guide);
            simulatorBtn.postDelayed(new PopupShowRunnable(mPop, simulatorBtn, 0, -20), 1000);
            simulatorBtn.postDelayed(mPop::dismiss, 8000);
        }

        mDownloadIcon = root.findViewById(R.id.category_rank_download);
        mDownloadIcon.setOnClickListener(this);

        mContentSwitcher = root.findViewById(R.id.category_rank_switcher);

        // Registered before mViewPager is assigned, so the null check covers a change that fires
        // before the pager exists; rb_category maps to page 0 and any other id to page 1.
        mContentSwitcher.setOnCheckedChangeListener((group, checkedId) -> {
            if (mViewPager != null) {
                int index = (checkedId == R.id.rb_category ? 0 : 1);
                if (index != mCurrentItem) {
                    mCurrentItem = index;
                    mViewPager.setCurrentItem(mCurrentItem);
                }
            }
        });

        mViewPager = root.findViewById(R.id.category_rank_pager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Updating mCurrentItem before check() makes the RadioGroup callback see no change
                // and skip setCurrentItem.
                if (mCurrentItem != position) {
                    mCurrentItem = position;
                    mContentSwitcher.check(position == 0 ? R.id.rb_category : R.id.rb_rank);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        initAdapter();

        return root;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();

        // The first download count comes from the arguments; without arguments the icon from the
        // layout stays.
        if (bundle != null) {
            onDownloadingCntChanged(bundle.getInt("KEY_DOWNLOAD_CTN", 0));
        }
    }

    public void onDownloadingCntChanged(int count) {
        if (mDownloadIcon != null) {
            // Counts above 0 draw a badge with the number, and 0 or less restores the plain icon;
            // calls before onCreateView has found the icon are ignored.
            if (count > 0) {
                mDownloadIcon.setImageDrawable(UiHelper.createBadgeDrawable(DiguaApp.instance, count));
            } else {
                mDownloadIcon.setImageResource(R.drawable.category_rank_download_icon);
            }
        }
    }


    @Override
    public void toTop(int position) {
        // Only the second page reacts, through a Stub event on the default EventBus; page 0
        // ignores the request.
        if (mCurrentItem == 1) {
            EventBus.getDefault().post(new Stub());
        }
    }

    /**
     * Returns true only when the press closed the filter page's popup, leaving the caller to
     * handle it otherwise; only page 0 is checked.
     */
    public boolean onBackPressed() {
        boolean hasConsumed = false;

        if (mCurrentItem == 0) {
            if (mViewPagerAdapter != null) {
                BaseStatusFragment fr = mViewPagerAdapter.getFragment(0);
                if (fr instanceof ResourceFilterFragment) {
                    ResourceFilterFragment filterFragment = (ResourceFilterFragment) fr;
                    View popupView = filterFragment.popupView;
                    // 筛选弹出层正在显示时，返回键先关闭它
                    if (popupView != null && popupView.getParent() != null) {
                        ((ViewGroup) filterFragment.popupView.getParent()).removeView(filterFragment.popupView);
                        hasConsumed = true;
                    }
                }
            }
        }

        return hasConsumed;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.category_rank_download:
                Intent intent = new Intent(getActivity(), ManageActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a running ManageActivity and removes activities
                // above it instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                EventTracker.logEvent("view", "top_down_button", "", "");
                break;
            default:
                break;
        }
    }

    /**
     * 弹出窗未显示时，将其标记为已取消
     */
    @Override
    public void cancelPop() {
        if (mPop != null) {
            if (!mPop.isShowing()) {
                mPop.cancelled = true;
            }
        }
    }
}
