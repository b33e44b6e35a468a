/*
 * Builds the resource detail page inside ResDetailActivity: a header with icon, name, score and
 * download button, plus a tab pager whose pages depend on the resource's data. onCreateView
 * inflates the layout once and hands the header to the activity. onActivityCreated then reads the
 * parcelled resource from the arguments, sets up sharing, fills the header and adds the tabs, so
 * it needs those views to exist already. While the fragment is resumed, a broadcast relabels the
 * comment tab with a count, and the activity calls onDetailChanged to rebind the download button.
 */
package com.obmelin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.obmelin.original.OriginalListFragment;
import com.obmelin.ui.ResDetailActivity;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.ResDetailTopLayout;
import com.obmelin.util.FileSizeFormatter;
import com.obmelin.util.ShareManager;
import com.dorrevik.sharesdk.PlatformParams;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;
import java.util.Map;

public class ResourceDetailFragment2 extends BaseFragment implements ResDetailActivity.DetailChangeListener {

    ViewPager viewPager;

    TabPageIndicator tabIndicator;

    private FragmentTabPagerAdapter pagerAdapter;

    private ResourceDetailTO resource;

    private CommentTO comment;

    private View rootView;
    ResDetailTopLayout topLayout;

    private String requestUrl;
    long resourceType;
    long resourceId;
    /**
     * Tab requested by the caller. The value -2 asks for the forum tab; other values go through
     * selectTab.
     */
    int initialPosition;
    /**
     * Set once the header has a real height, so the slide position is reported to the activity
     * only once.
     */
    private boolean headerDrawn;
    /**
     * True when the resource has archive entries. An archive tab is then added first, which shifts
     * every later tab index up by one.
     */
    private boolean hasArchive = false;

    // -2 means there is no forum tab
    private int forumTabIndex = -2;

    private BroadcastReceiver commentCountReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Reads the "cnt" extra from the broadcast and relabels the comment tab with it.
            int cnt = intent.getExtras().getInt("cnt");
            updateCommentCount(cnt);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The "to" argument must be present; the lines after it call methods on the resource
        // without a null check.
        resource = getArguments().getParcelable("to");
        hasArchive = resource.getNetArchiveCnt() > 0;
        resourceType = resource.getResourceType();
        resourceId = resource.getId();
        initialPosition = getArguments().getInt("fragmentPosition");
        comment = getArguments().getParcelable("comment");
        requestUrl = getArguments().getString("requestUrl");
        ResDetailActivity activity = (ResDetailActivity) getActivity();
        // The snapshot adapter is set even when it is null, but the indicator is bound to the
        // pager only when an adapter exists.
        activity.getSnapshotPager().setAdapter(activity.getSnapshotAdapter());
        if (activity.getSnapshotAdapter() != null) {
            topLayout.getSnapshotIndicator().setViewPager(activity.getSnapshotPager());
        }

        // Maps type codes to the path segment used in the share text and link: 1 is game, 2 is
        // software, 5 is netgame, and any other code keeps the default "game".
        String resourceTypeStr = "game";
        if (resourceType == 1L) {
            resourceTypeStr = "game";
        } else if (resourceType == 2L) {
            resourceTypeStr = "software";
        } else if (resourceType == 5L) {
            resourceTypeStr = "netgame";
        }

        final ShareManager shareManager = ShareManager.getInstance();
        final PlatformParams params = new PlatformParams();
        // A missing English name is replaced by an empty string, so the formatted text never
        // contains "null".
        params.setShareContent(String.format(getString(R.string.share_detail), resource.getName(),
                resource.getEnName() == null ? "" : resource.getEnName(), resourceTypeStr,
                resourceId));
        params.setShareWxLinkUrl(String.format("http://a.portal.example/%s/%d", resourceTypeStr, resourceId));
        params.setShareimageUrl(resource.getIconUrl());
        params.setShareResourceName(resource.getName());
        if (resourceType == 1L) {
            params.setShareTitle(getString(R.string.share_title_dorrevik_game));
        } else {
            params.setShareTitle(getString(R.string.share_title_dorrevik_app));
        }
        // The parameters are stored under the activity's class string, which is the key the share
        // manager uses to look them up later.
        shareManager.setShareParams(ResDetailActivity.class.toString(), params);
        // The share image can only be set after the icon bitmap has loaded, so it is taken from
        // the view's drawable in this callback.
        topLayout.getIconView().setListener(new DGImageView.ImageLoadListener() {

            @Override
            public final void onBitmapLoaded(DGImageView imageView, Bitmap bm) {
                if (bm != null) {
                    shareManager.setShareImage(params,
                            topLayout.getIconView().getDrawable());
                }
            }
        });
        topLayout.setName(resource.getName());
        topLayout.setType(resource.getCategoryName());
        topLayout.setStars(resource.getStars());

        final float score = resource.getFloatScore();
        topLayout.setScore(score);
        // A score of 0 or less hides the score but keeps its space in the layout (INVISIBLE rather
        // than GONE).
        topLayout.getScoreView().setVisibility(score > 0 ? View.VISIBLE : View.INVISIBLE);

        List<PackageTO> packageTOList = resource.getPackages();
        // Only the first package's file size is shown; with no packages, the size is left unset.
        if (packageTOList != null && packageTOList.size() > 0) {
            PackageTO packageTO = packageTOList.get(0);
            topLayout.setFileSize(packageTO.getFileSize());
        }

        DownloadButtonHelper.bindDetailBottomLayout(getActivity(), resource,
                topLayout.getDownloadButton(), null);
        ImageLoadUtils.loadImageFitXY(mContext, topLayout.getIconView(), resource.getIconUrl(),
                FileSizeFormatter.getCornerIcon(resource.getCornerIconType()));

        // Counts the tabs added before the forum tab, so that forumTabIndex is the forum's index
        // in the adapter. For example, archive, detail, comment and original put the forum at 4;
        // detail and comment alone put it at 2.
        int position = 0;
        pagerAdapter = new FragmentTabPagerAdapter(getChildFragmentManager(), getActivity());
        ResourceDetailTO resourceDetailTO = resource;

        if (hasArchive) {// 资源档案
            Bundle arguments = new Bundle();
            arguments.putParcelable("to", resourceDetailTO);
            pagerAdapter.addTab(getString(R.string.archive), ResourceArchiveFragment.class
                    .getName(), arguments);
            position++;
        }

        // 资源详情
        Bundle arguments = new Bundle();
        arguments.putParcelable("to", resourceDetailTO);
        pagerAdapter.addTab(getString(R.string.detail), ResourceDetailFragment.class.getName(),
                arguments);
        position++;

        // 用户评论
        arguments = new Bundle();
        arguments.putParcelable("to", resourceDetailTO);
        if (comment != null) {
            arguments.putParcelable("comment", comment);
        }
        pagerAdapter.addTab(getString(R.string.user_comment), CommentListFragment2.class.getName(),
                arguments);
        position++;

        if (getArguments().getBoolean("hasOriginal")) {// 原创
            ParcelableMap parcelableMap = new ParcelableMap();
            // The original-content list is requested with the common API parameters plus this
            // resource's id and type.
            Map<String, String> params2 = ApiRequests.getCommonParams();
            params2.put("appid", String.valueOf(resourceDetailTO.getId()));
            params2.put("apptype", String.valueOf(resourceDetailTO.getResourceType()));
            parcelableMap.setMap(params2);
            Bundle args = new Bundle();
            args.putParcelable("map", parcelableMap);
            args.putString("requestUrl", ApiRequests.getNewsCommentUrl());
            pagerAdapter
                    .addTab(getString(R.string.original), OriginalListFragment.class.getName(),
                            args);
            position++;
        }

        if (resourceDetailTO.getForumId() > 0) {
            Bundle arg = new Bundle();
            arg.putLong("forumID", resourceDetailTO.getForumId());
            this.pagerAdapter.addTab(getString(R.string.forum),
                    ForumFragment.class.getName(), arg);
            this.forumTabIndex = position;
        }

        final ResDetailActivity detailActivity = ((ResDetailActivity) getActivity());
        // The bottom layout gets the detail and comment indices that match the tab order built
        // above: 1 and 2 with an archive tab, 0 and 1 without.
        if (hasArchive) {
            detailActivity.getBottomLayout().setDetailTabIndex(1);
            detailActivity.getBottomLayout().setCommentTabIndex(2);
        } else {
            detailActivity.getBottomLayout().setDetailTabIndex(0);
            detailActivity.getBottomLayout().setCommentTabIndex(1);
        }

        viewPager.setAdapter(pagerAdapter);

        tabIndicator.setViewPager(viewPager);
        // The argument value -2 opens the forum tab; any other value is passed to selectTab as
        // given.
        if (initialPosition == -2) {
            selectTab(forumTabIndex);
        } else {
            selectTab(initialPosition);
        }

        tabIndicator.notifyDataSetChanged();

        activity.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (rootView == null) {
            final ResDetailActivity activity = (ResDetailActivity) getActivity();
            rootView = inflater.inflate(R.layout.detail_res, null);
            topLayout = (ResDetailTopLayout) rootView.findViewById(R.id.header);
            activity.setTopLayout(topLayout);
            viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
            tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
            tabIndicator.setOnPageChangeListener(activity.getBottomLayout().getTabListener());
            topLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public final boolean onPreDraw() {
                    // The header's height is zero until it has been laid out. The first nonzero
                    // height is sent to the activity as the slide position. Returning true lets
                    // the draw go ahead.
                    if (!headerDrawn && !headerDrawn) {
                        final int height = topLayout.getHeight();
                        if (height != 0) {
                            headerDrawn = true;
                            activity.setSlidPosition(height);
                        }
                    }
                    return true;
                }
            });
        }
        // Detaches the cached view from its previous container, because a view can have only one
        // parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * idx is counted as if there were no archive tab. With an archive, 1 is added, so for example
     * 0 selects the detail tab in both layouts.
     */
    public final void selectTab(final int idx) {
        if (hasArchive) {
            tabIndicator.setCurrentItem(idx + 1);
        } else {
            tabIndicator.setCurrentItem(idx);
        }
    }

    public final void updateCommentCount(int cnt) {
        // Counts of zero or less leave the plain title. A null adapter means onActivityCreated has
        // not run yet. The comment tab sits at index 2 with an archive tab and at index 1 without.
        if (cnt > 0) {
            if(pagerAdapter==null){
                return;
            }
            String labelText = ResourceItemBinder.formatCommentCountShort(mContext, cnt);
            int idx = hasArchive ? 2 : 1;
            pagerAdapter.setPageTitle(idx, getString(R.string.user_comment_count, labelText));
            tabIndicator.notifyDataSetChanged();
        }
    }

    @Override
    public void onConnectChange() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the page that is currently visible, since a child page may have
        // started the activity that returned.
        if(pagerAdapter==null||viewPager==null){
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        Fragment fragment = pagerAdapter.getFragment(currentItem);
        if(fragment != null){
            fragment.onActivityResult(requestCode, resultCode,data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver is registered only between onResume and onPause, so counts broadcast while
        // the page is paused are not received.
        BroadcastHelper.unregisterReceiver(commentCountReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        BroadcastHelper.registerCommentCountReceiver(commentCountReceiver);
    }

    @Override
    public final void onDetailChanged() {
        // resource stays null until onActivityCreated has read it, so a callback that arrives
        // earlier is ignored.
        if (resource != null) {
            DownloadButtonHelper.bindDetailBottomLayout(getActivity(), resource,
                    topLayout.getDownloadButton(), null);
        }
    }
}
