/*
 * Renders the detail page of one resource from the parcelable passed in the arguments. It reuses a
 * single content view across view recreation. Several independent requests are started to fill
 * extra sections: games by the same vendor, other users linked to the resource, and other versions
 * of it. Each callback shows or hides its own section. A "more" button opens a list screen for the
 * vendor, and another opens the other-users screen. When the status URI from getStatusUri changes,
 * the version items are refreshed.
 */
package com.obmelin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.account.AccountManager;
import com.obmelin.adapter.CommUserAdapter;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.CommUserListTO;
import com.obmelin.data.api.to.CommunicationUserTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.data.api.to.ResourceListTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.ListLoader;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.ui.GameCategoryActivity2.ParcelableMap;
import com.obmelin.provider.StatusUris;
import com.obmelin.ui.SimpleListActivity;
import com.obmelin.ui.widget.ResDetailContent;
import com.obmelin.ui.widget.item.UserIconItem;
import com.obmelin.util.Navigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceDetailFragment extends ResDetailBaseSlidFragment {

    /**
     * Built once and reused across view recreation; click listeners and loader callbacks update it
     * directly.
     */
    ResDetailContent detailContent;
    /**
     * Replaced from the arguments on every onCreateView. The click listeners read this field at
     * click time, not at creation.
     */
    ResourceDetailTO resource;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resource = getArguments().getParcelable("to");

        // Listeners are attached only when the content view is first built, but each new view
        // creation still re-renders it below.
        if (detailContent == null) {
            detailContent = new ResDetailContent(mContext);
            detailContent.setMoreClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the first page of 10 of the vendor's games in the simple list screen,
                    // titled with vendorTitle. These are the same parameters the vendor section
                    // below fetches with.
                    if (resource != null) {
                        // 打开厂商的游戏列表
                        Context activity = getActivity();
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("ps", "10");
                        params.put("pn", "1");
                        params.put("vendorId", String.valueOf(resource.getVendorId()));
                        ParcelableMap parcelableMap = new ParcelableMap();
                        parcelableMap.setMap(params);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("map", parcelableMap);
                        bundle.putString("requestUrl", ApiRequests.getBannerListUrl());
                        bundle.putString("title", vendorTitle);
                        Intent intent = new Intent(activity, SimpleListActivity.class);
                        intent.putExtras(bundle);
                        // Starting an activity from a context that is not an Activity requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        if (!(activity instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        activity.startActivity(intent);
                    }
                }
            });
            detailContent.setMoreOtherGamesListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resource != null) {
                        Navigator.openOtherPlayers(getActivity(), resource, detailContent.getOthersTitle());
                    }
                }
            });
        }

        // The reused view may still be attached to an earlier container, and a view can have only
        // one parent.
        ViewGroup parent = (ViewGroup) detailContent.getParent();
        if (parent != null) {
            parent.removeView(detailContent);
        }
        // Runs before the view is returned, so vendorTitle is set before any click on the more
        // button.
        renderContent(resource, detailContent);

        return detailContent;
    }

    /**
     * Set in renderContent and read by the vendor button's click listener.
     */
    private String vendorTitle;

    /**
     * Fills the static fields from the detail, then starts three asynchronous requests whose
     * callbacks fill the vendor, user and version sections.
     */
    private void renderContent(final ResourceDetailTO detail, final ResDetailContent content) {

        List<PackageTO> packages = detail.getPackages();
        // Only the first package's version name is shown; with no packages the version text is
        // left as it is.
        if (packages.size() > 0) {
            String version = packages.get(0).getVersionName();
            content.setVersionText(version);
        }

        String vendorName = detail.getVendorName();
        // A type-2 resource gets the software strings and any other type gets the game strings. A
        // vendor name longer than 8 characters, or an empty one, falls back to the default title
        // without the name. For example, a 9-character name gives the default title.
        if (!TextUtils.isEmpty(vendorName)) {
            if (detail.getResourceType() == 2) {
                if (vendorName.length() > 8) {
                    vendorTitle = getString(R.string.vendor_title_default_soft);
                } else {
                    vendorTitle = String.format(getString(R.string.vendor_title_soft), vendorName);
                }
            } else {
                if (vendorName.length() > 8) {
                    vendorTitle = getString(R.string.vendor_title_default_game);
                } else {
                    vendorTitle = String.format(getString(R.string.vendor_title_game),
                            detail.getVendorName());
                }
            }
        } else {
            if (detail.getResourceType() == 2) {
                vendorTitle = getString(R.string.vendor_title_default_soft);
            } else {
                vendorTitle = getString(R.string.vendor_title_default_game);
            }
        }

        // Type 1 picks between two game titles depending on isNewGame; every other type gets the
        // app title.
        if (detail.getResourceType() == 1) {
            if (detail.isNewGame()) {
                content.setOthersTitle(getString(R.string.title_more_other_like));
            } else {
                content.setOthersTitle(getString(R.string.title_more_other_games));
            }
        } else {
            content.setOthersTitle(getString(R.string.title_more_other_app));
        }

        content.setVendorTitle(vendorTitle);

        content.setLikeText(String.valueOf(detail.getLikeCnt()));
        content.setHeatText(detail.getHotCnt());

        content.setLanguage(detail.getLanguage());
        content.setChargeText(detail.getChargeTypeName());
        content.setPublishDate(detail.getPublishDate());
        content.setOutline(detail.getOutline());
        content.setIntro(detail.getStripDescription());
        content.setAppRead(detail.getInstallNotes());

        content.setTagList(detail.getTagList(), detail.getResourceType());

        content.setRequirementTags(detail.isNeedGoogle(), detail.isNeedNetwork(), detail.haveAd());
        content.setLikeText(String.valueOf(detail.getLikeCnt()));

        // 更多游戏
        if (detail.getResourceType() == 1 && detail.getVendorId() != 1) {

            int vendorId = detail.getVendorId();
            String requestUrl = ApiRequests.getBannerListUrl();
            Map params = new HashMap();
            params.put("ps", "10");
            params.put("pn", "1");
            params.put("vendorId", String.valueOf(vendorId));
            final PagedLoader pagedLoader = new PagedLoader<ResourceListTO, ResourceTO>(mContext, requestUrl,
                    params, ResourceListTO.class);
            pagedLoader.fetch();
            pagedLoader.addCallback(new DataCallback() {
                @Override
                public void onSuccess(Object loader) {
                    if (pagedLoader != null) {
                        String name = detail.getName();
                        long mainId = detail.getMainId();
                        List<ResourceTO> items = pagedLoader.getItems();
                        List<ResourceTO> resources = new ArrayList<ResourceTO>();
                        for (ResourceTO item : items) {
                            // An item is kept only if both its name and its id differ from the
                            // current resource. For example, an item sharing the name but not the
                            // id is still dropped.
                            if (!item.getName().equals(name) && mainId != item.getId()) {
                                resources.add(item);
                            }
                        }
                        // At most three related games are shown. The more-button test below uses
                        // the loader's count, not the size of the filtered list.
                        if (resources.size() > 0) {
                            RelatedAdapter relatedAdapter = new RelatedAdapter(getActivity(), resources);
                            relatedAdapter.limitToThree();
                            detailContent.setVendorGamesAdapter(relatedAdapter);
                            if (pagedLoader.getCount() <= 3) {
                                detailContent.hideMoreBtn();
                            }
                        } else {
                            detailContent.hideVendorGames();
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    detailContent.hideVendorGames();
                }
            });
        }

        // 更多玩家
        String requestUrl = ApiRequests.getMemberAvatarUrl();
        // Device parameters plus the resource; the token and mid are added only when an account
        // mid is present.
        Map params = ApiRequests.buildDeviceParams(mContext, true);
        params.put("resourceType", String.valueOf(detail.getResourceType()));
        params.put("resourceId", String.valueOf(detail.getId()));
        String mid = AccountManager.getMidString();
        if (!TextUtils.isEmpty(mid)) {
            params.put("token", AccountManager.getToken());
            params.put("mid", mid);
        }
        final PagedLoader userLoader = new PagedLoader<CommUserListTO, CommunicationUserTO>(mContext, requestUrl,
                params, CommUserListTO.class);
        userLoader.fetch();
        userLoader.addCallback(new DataCallback() {

            @Override
            public void onSuccess(Object loader) {
                // The section is shown only when users came back. It shows a limited number of
                // them, and the more button is hidden when there are 3 or fewer.
                if (detailContent != null && userLoader != null && userLoader.getCount() > 0) {
                    CommUserAdapter userAdapter = new CommUserAdapter(getActivity(), userLoader);
                    userAdapter.limitCount();
                    detailContent.setOtherGamesAdapter(userAdapter);
                    detailContent.setOtherGamesVisibility(View.VISIBLE);
                    if (userLoader.getCount() <= 3) {
                        detailContent.hideMoreOtherGamesBtn();
                    }
                } else {
                    detailContent.setOtherGamesVisibility(View.GONE);
                }
            }

            @Override
            public void onError(VolleyError error) {
                detailContent.setOtherGamesVisibility(View.GONE);
            }
        });

        // 版本切换
        String otherGameUrl = ApiRequests.getResourceListByIdUrl();
        Map ogParams = new HashMap();
        // Uses the resource field rather than the detail parameter; onCreateView passes that same
        // object into this method.
        ogParams.put("resourceType", String.valueOf(resource.getResourceType()));
        ogParams.put("resourceId", String.valueOf(resource.getId()));
        final ListLoader<ResourceDetailTO> detailLoader = new ListLoader<ResourceDetailTO>(mContext,
                otherGameUrl, ogParams, ResourceDetailTO.getTypeToken());
        detailLoader.addCallback(new DataCallback() {

            @Override
            public void onSuccess(Object loader) {
                detailContent.setOtherVersions(detailLoader.getItems(), resource);
            }

            @Override
            public void onError(VolleyError error) {
                // Calls setOtherVersions with a null list when the request fails.
                detailContent.setOtherVersions(null, resource);
            }
        });
        detailLoader.loadData();

        // INVISIBLE keeps the publish date's space in the layout, while other hidden parts here
        // use GONE.
        if (detail.isNewGame()) {
            content.setPublishDateVisibility(View.INVISIBLE);
        } else {
            content.setPublishDateVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onConnectChange() {

    }

    @Override
    protected Uri getStatusUri() {
        return StatusUris.getMgmtListStatusUri();
    }

    /**
     * After the base handling, redraws the other-version items so they reflect the changed status.
     */
    @Override
    protected void onStatusChanged() {
        super.onStatusChanged();
        detailContent.refreshOtherVersionItems();
    }

    /**
     * True only when the content view exists and its scroll view is at offset 0.
     */
    @Override
    public boolean isScrollToTop() {
        if (detailContent != null && detailContent.getScrollView().getScrollY() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isScrollToBottom() {
        if (detailContent != null && detailContent.getScrollView().getScrollY() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Lists related resources as name-and-icon items, optionally capped at three.
     */
    final class RelatedAdapter extends android.widget.BaseAdapter {

        /**
         * Integer.MAX_VALUE means no cap until limitToThree is called.
         */
        private int maxCount = Integer.MAX_VALUE;
        private Context context;
        List<ResourceTO> resources;

        public RelatedAdapter(Context context, List<ResourceTO> resources) {
            this.resources = resources;
            this.context = context;
        }

        public final void limitToThree() {
            maxCount = 3;
        }

        @Override
        public int getCount() {
            // Returns the smaller of the list size and the cap. For example, 5 resources with the
            // cap set gives 3, and 2 resources gives 2.
            return resources.size() > maxCount ? maxCount : resources.size();
        }

        @Override
        public Object getItem(int position) {
            return resources.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserIconItem iconItem;
            // Recycled views are cast to UserIconItem, so this adapter assumes its list only hands
            // back views it created itself.
            if (convertView == null) {
                iconItem = new UserIconItem(context);
            } else {
                iconItem = (UserIconItem) convertView;
            }
            ResourceTO to = (ResourceTO) getItem(position);
            iconItem.setName(to.getName());
            ImageLoadUtils.loadImage(context, iconItem.getIcon(), to.getIconUrl());
            return iconItem;
        }

    }
}
