/*
 * Builds the detail screen for one resource from the ResourceDetailTO passed as "to": a header
 * with icon, name, category, stars, score, file size and download button, above a ViewPager of
 * tabs. onCreateView inflates the layout once and reports the header's measured height to the host
 * ResDetailActivity. onActivityCreated then fills the header, prepares share parameters, builds
 * the tabs and selects the starting one. While the fragment is resumed, a comment-count broadcast
 * retitles the comments tab, and the activity calls onDetailChanged to rebind the download button.
 * The host must be a ResDetailActivity, since several methods cast getActivity() to it.
 */
package com.obmelin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.obmelin.R;
import com.obmelin.adapter.FragmentTabPagerAdapter;
import com.obmelin.adapter.image.DownloadButtonHelper;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.adapter.image.ResourceItemBinder;
import com.obmelin.broadcast.BroadcastHelper;
import app.ui.fragment.CommentListFragment2;
import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.ui.GameCategoryActivity2.ParcelableMap;
import com.obmelin.gift.ChannelGiftFragment;
import com.obmelin.original.OriginalListFragment;
import com.obmelin.ui.ResDetailActivity;
import com.obmelin.ui.widget.ResDetailTopLayout;
import com.obmelin.util.FileSizeFormatter;
import com.obmelin.util.ShareManager;
import com.dorrevik.sharesdk.PlatformParams;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;
import java.util.Map;

public class ResDetailFragment extends BaseFragment implements
        ResDetailActivity.DetailChangeListener {

    ViewPager viewPager;
    TabPageIndicator tabIndicator;
    ResDetailTopLayout headerLayout;

    private FragmentTabPagerAdapter pagerAdapter;

    /**
     * Copied from the detail argument in onActivityCreated. resourceType picks the share wording,
     * and resourceId goes into the share text, the share link and the gift tab.
     */
    long resourceType;
    long resourceId;
    /**
     * Tab index to open, from the "fragmentPosition" argument; -2 asks for the forum tab.
     */
    int fragmentPosition;
    /**
     * Index of the forum tab. initViewPager sets it only when the resource has a forum; otherwise
     * it stays -2.
     */
    private int forumPosition = -2;

    /**
     * Inflated once; later onCreateView calls return the same view.
     */
    private View rootView;

    private ResourceDetailTO resourceDetail;
    private String requestUrl;
    private CommentTO comment;

    /**
     * 当布局完成后才能获得控件高度， 從而得到他在顯示布局中實際所有的高度。
     */
    private boolean headerLaidOut;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read here, after onCreateView, so headerLayout, viewPager and tabIndicator
        // already exist when they are used below.
        resourceDetail = getArguments().getParcelable("to");
        resourceType = resourceDetail.getResourceType();
        resourceId = resourceDetail.getId();
        fragmentPosition = getArguments().getInt("fragmentPosition");
        comment = getArguments().getParcelable("comment");
        requestUrl = getArguments().getString("requestUrl");
        ResDetailActivity activity = (ResDetailActivity) getActivity();
        // The snapshot pager gets the activity's adapter even when it is null; the indicator is
        // linked only when an adapter exists. Posted: this runs while the activity's fragment
        // manager adds this tab, and the snapshot adapter commits on that manager (a reload threw).
        activity.getSnapshotPager().post(() -> {
            activity.getSnapshotPager().setAdapter(activity.getAdapter());
            if (activity.getAdapter() != null) {
                headerLayout.getSnapshotIndicator().setViewPager(activity.getSnapshotPager());
            }
        });
        // Maps resource types to the word used in the share text and link: 1 gives game, 2
        // software, 5 netgame. Any other type keeps the game default.
        String typeStr = "game";
        if (resourceType == 1L) {
            typeStr = "game";
        } else if (resourceType == 2L) {
            typeStr = "software";
        } else if (resourceType == 5L) {
            typeStr = "netgame";
        }
        // The parameters are stored in the shared manager under the activity's class name.
        // ShareImageCallback later adds the loaded icon to this same object.
        final ShareManager sM = ShareManager.getInstance();
        final PlatformParams params = new PlatformParams();
        // The format arguments fill share_detail in this order: name, English name (or an empty
        // string when it is null), type word, id.
        params.setShareContent(String.format(getString(R.string.share_detail),
                resourceDetail.getName(),
                resourceDetail.getEnName() == null ? "" : resourceDetail
                        .getEnName(), typeStr, resourceId));
        params.setShareWxLinkUrl(String.format("http://share.example/%s/%s", typeStr,
                resourceId));
        params.setShareimageUrl(resourceDetail.getIconUrl());
        params.setShareResourceName(resourceDetail.getName());
        // Only type 1 gets the game title; software, netgame and every other type get the app
        // title.
        if (resourceType == 1L) {
            params.setShareTitle(getString(R.string.share_title_dorrevik_game));
        } else {
            params.setShareTitle(getString(R.string.share_title_dorrevik_app));
        }
        sM.putParams(ResDetailActivity.class.toString(), params);
        headerLayout.getIconView().setListener(
                new ShareImageCallback(this, sM, params));
        headerLayout.setName(resourceDetail.getName());
        headerLayout.setType(resourceDetail.getCategoryName());
        headerLayout.setStars(resourceDetail.getStars());
        float score = resourceDetail.getFloatScore();
        headerLayout.setScore(score);
        // INVISIBLE rather than GONE, so a zero or negative score hides the view but keeps its
        // space in the header.
        headerLayout.getScoreView().setVisibility(
                score > 0 ? View.VISIBLE : View.INVISIBLE);
        List<PackageTO> packs = resourceDetail.getPackages();
        // The file size comes from the first package only; with a null or empty package list,
        // setFileSize is not called.
        if (packs != null && packs.size() > 0) {
            PackageTO pack = packs.get(0);// 默认显示第一个
            headerLayout.setFileSize(pack.getFileSize());
        }

        // Binds the download button to the resource's state; onDetailChanged repeats this binding
        // when the activity reports a change.
        DownloadButtonHelper.bindDetailBottomLayout(getActivity(), resourceDetail,
                headerLayout.getDownloadButton(), null);

        ImageLoadUtils.loadImageFitXY(mContext, headerLayout.getIconView(),
                resourceDetail.getIconUrl(),FileSizeFormatter.getCornerIcon(resourceDetail.getCornerIconType()));

        // Builds the tab adapter before it is attached below; this also sets forumPosition, which
        // the choice of starting tab needs.
        initViewPager(resourceDetail);
        ResDetailActivity pageActivity = (ResDetailActivity) getActivity();
        // Resets the activity's bottom layout to selection 0 and mode 2 each time the detail is
        // shown.
        pageActivity.getBottomLayout().setSelection(0);
        pageActivity.getBottomLayout().setMode(2);
        viewPager.setAdapter(pagerAdapter);
        // The indicator gets the bottom layout's page-change listener, so tab swipes reach the
        // bottom layout through the indicator.
        tabIndicator.setOnPageChangeListener(activity.getBottomLayout().getPageChangeListener());
        tabIndicator.setViewPager(viewPager);
        // Example: with an original tab and a forum, the tabs are detail 0, gift 1, comments 2,
        // original 3, forum 4, so -2 opens index 4. Without the original tab, the forum is index
        // 3.
        if (fragmentPosition == -2) {
            tabIndicator.setCurrentItem(forumPosition);// 显示哪一个位置
        } else {
            tabIndicator.setCurrentItem(fragmentPosition);// 显示哪一个位置
        }

        // Redraws the tab titles once the current item has been set.
        tabIndicator.notifyDataSetChanged();
        // Registers this fragment with the activity, so onDetailChanged runs when the activity
        // reports a detail change.
        activity.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {// 使用缓存避免重复创建
            final ResDetailActivity activity = (ResDetailActivity) getActivity();
            rootView = inflater.inflate(R.layout.detail_res, null);
            headerLayout = (ResDetailTopLayout) rootView
                    .findViewById(R.id.header);
            // The activity gets a direct reference to the header view as its top layout.
            activity.setTopLayout(headerLayout);
            viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
            tabIndicator = (TabPageIndicator) rootView
                    .findViewById(R.id.indicator);
            // 監聽界面佈局狀況，已獲取到正確的數據
            headerLayout.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Before layout the header's height is 0, so this runs on each draw
                            // until it sees a nonzero height. It passes that height once to
                            // setSlidPosition and then ignores later draws. The listener is never
                            // removed, and returning true lets every draw proceed.
                            if (!headerLaidOut && !headerLaidOut) {
                                int height = headerLayout.getHeight();
                                if (height != 0) {
                                    headerLaidOut = true;
                                    activity.setSlidPosition(height);
                                }
                            }
                            return true;
                        }
                    });
        }
        // The cached view may still be attached to an earlier container, and a view with a parent
        // cannot be added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViewPager(ResourceDetailTO detail) {
        // The adapter, like rootView, is kept across view recreation, so the tabs are added only
        // on the first call.
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentTabPagerAdapter(
                    getChildFragmentManager(), getActivity());
            // i is the next tab index and is written into each tab's "fragmentPosition". It must
            // advance once for every addTab, in the same order, so the later indices stay correct.
            int i = 0;
            // 栏目1
            Bundle b1 = new Bundle();
            b1.putParcelable("to", detail);
            b1.putInt("fragmentPosition", i++);
            b1.putString(ApiRequests.viewPagerShowKey,
                    ResDetailFragment.class.getName());
            pagerAdapter.addTab(getString(R.string.detail),
                    GameDetailFragment.class.getName(), b1);
            // 栏目2
            Bundle b2 = new Bundle();
            b2.putInt("fragmentPosition", i++);
            b2.putString(ApiRequests.viewPagerShowKey,
                    ResDetailFragment.class.getName());
            b2.putLong("id", resourceId);
            b2.putBoolean("hasTitle", false);
            pagerAdapter.addTab(getString(R.string.gift),
                    ChannelGiftFragment.class.getName(), b2);
            // 栏目3
            Bundle b3 = new Bundle();
            b3.putParcelable("to", detail);
            b3.putInt("fragmentPosition", i++);
            b3.putString(ApiRequests.viewPagerShowKey,
                    ResDetailFragment.class.getName());
            // The first three tabs are added unconditionally, so comments is always index 2;
            // updateCommentCount depends on that index.
            if (comment != null)
                b3.putParcelable("comment", comment);
            pagerAdapter.addTab(getString(R.string.user_comment),
                    CommentListFragment2.class.getName(), b3);

            // 栏目4
            if (getArguments().getBoolean("hasOriginal")) {
                ParcelableMap map = new ParcelableMap();
                Map<String, String> params = ApiRequests.buildFirstPageParams();
                params.put("appid", String.valueOf(detail.getId()));
                params.put("apptype", String.valueOf(detail.getResourceType()));
                map.setMap(params);
                Bundle b4 = new Bundle();
                b4.putParcelable("map", map);
                b4.putString("requestUrl", ApiRequests.getNewsCommentUrl());
                pagerAdapter.addTab(getString(R.string.original),
                        OriginalListFragment.class.getName(), b4);
                i++;
            }
            // The forum tab exists only for a positive forum id; its index is saved in
            // forumPosition for a -2 start request.
            if (detail.getForumId() > 0) {
                Bundle b5 = new Bundle();
                b5.putLong("forumID", detail.getForumId());
                forumPosition = i;
                b5.putInt("fragmentPosition", i++);
                b5.putString("requestUrl", requestUrl);

                pagerAdapter.addTab(getString(R.string.forum),
                        ForumFragment.class.getName(), b5);
            }
            // 栏目6
            Bundle b6 = new Bundle();
            b6.putString("requestUrl", ApiRequests.getAgreementUrl());
            b6.putParcelable("to", detail);
            b6.putInt("fragmentPosition", i++);
            b6.putString(ApiRequests.viewPagerShowKey,
                    ResDetailFragment.class.getName());
            pagerAdapter.addTab(getString(R.string.news),
                    NewsFragment.class.getName(), b6);
            // 栏目7
            Bundle b7 = new Bundle();
            b7.putString("requestUrl", ApiRequests.getRegionUrl());
            b7.putParcelable("to", detail);
            b7.putInt("fragmentPosition", i++);
            b7.putString(ApiRequests.viewPagerShowKey,
                    ResDetailFragment.class.getName());
            pagerAdapter.addTab(getString(R.string.strategy),
                    NewsFragment.class.getName(), b7);
        }

    }

    public final void updateCommentCount(int cnt) {
        // Counts of zero or less leave the title unchanged, and so does a call made before the
        // tabs exist.
        if (cnt > 0) {
            if (pagerAdapter != null) {
                String count = ResourceItemBinder.formatCommentCountShort(
                        mContext, cnt);
                // Replaces the comments tab title with one that includes the short-formatted
                // count; notifyDataSetChanged makes the indicator redraw it.
                pagerAdapter.setPageTitle(2,
                        getString(R.string.user_comment_count, count));
                tabIndicator.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onConnectChange() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment on the currently shown tab receives the result; other tabs get
        // nothing, and so does a pager that has not been built yet.
        if (pagerAdapter != null && viewPager != null) {
            int currnetItem = viewPager.getCurrentItem();
            Fragment f = pagerAdapter.getFragment(currnetItem);
            if (f != null) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver is registered only between onResume and onPause, so counts broadcast while
        // the fragment is paused are missed.
        BroadcastHelper.unregisterReceiver(networkReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        BroadcastHelper.registerCommentCountReceiver(networkReceiver);
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // getInt yields 0 when "cnt" is absent, and updateCommentCount ignores 0.
            int cnt = bundle.getInt("cnt");
            updateCommentCount(cnt);
        }
    };

    @Override
    public final void onDetailChanged() {
        // Skipped until onActivityCreated has read the detail.
        if (resourceDetail != null) {
            DownloadButtonHelper.bindDetailBottomLayout(getActivity(), resourceDetail,
                    headerLayout.getDownloadButton(), null);
        }
    }
}
