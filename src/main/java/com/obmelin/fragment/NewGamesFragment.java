/*
 * Shows a paged list of resources and, when its arguments set NEW_TITLE, a notice header above it.
 * onCreateView builds the DragListLayout once. In the header case it starts a PagedLoader for the
 * task URL, whose NoticeLoadCallback fills up to three header icons, and a tap on the notice area
 * opens NewGameNoticeActivity. createRequest wires list clicks to the resource detail screen and
 * builds the list loader from the requestUrl argument. The loader's parameters come from a passed
 * ParcelableMap or, without one, from device parameters. FitXYNoticeCallback fills the same three
 * icons as NoticeLoadCallback but loads images with loadImageFitXY.
 */
package com.obmelin.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.GameNoticeListTO;
import com.obmelin.data.api.to.ResourceListTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.enums.DisplayConstants;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.ui.GameCategoryActivity2.ParcelableMap;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.ui.NewGameNoticeActivity;
import com.obmelin.ui.widget.CornerMarkImageView;
import com.obmelin.ui.widget.DragListLayout;
import com.obmelin.provider.StatusUris;
import com.obmelin.util.Navigator;

import java.util.Map;

public class NewGamesFragment extends BaseListFragment {

    /**
     * Always inflated, but attached to the list only when NEW_TITLE is set.
     */
    View headerView;

    RelativeLayout noticeContainer;

    Map<String, String> requestParams;

    /**
     * The three icon fields stay null unless NEW_TITLE is set; the notice callbacks write into
     * them.
     */
    CornerMarkImageView firstIcon;

    CornerMarkImageView secondIcon;

    CornerMarkImageView thirdIcon;

    @Override
    protected Uri getStatusUri() {
        return StatusUris.getMgmtListStatusUri();
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The layout is built once and returned again on later calls, so the header and its loader
        // are set up only the first time.
        if (this.layout == null) {
            this.layout = new DragListLayout(this.getActivity());
            this.layout.configure(this.createListConfig());
            this.headerView = LayoutInflater.from(this.getActivity()).inflate(R.layout.new_game_notice_header, (ViewGroup)null);
            // getArguments must be non-null here; a missing NEW_TITLE reads as false, so no header
            // is added.
            if (this.getArguments().getBoolean("NEW_TITLE")) {
                this.layout.getInnerListView().addHeaderView(this.headerView);
                this.noticeContainer = (RelativeLayout)this.headerView.findViewById(R.id.new_game_notcit_detial);
                this.firstIcon = (CornerMarkImageView)this.headerView.findViewById(R.id.first_icon);
                this.secondIcon = (CornerMarkImageView)this.headerView.findViewById(R.id.second_icon);
                this.thirdIcon = (CornerMarkImageView)this.headerView.findViewById(R.id.third_icon);
                final Map<String, String> buildDeviceParams = ApiRequests.buildDeviceParams(this.mContext, true);
                final String task = ApiRequests.getTaskUrl();
                final PagedLoader pagedLoader = new PagedLoader<>(this.getActivity(), task, buildDeviceParams, GameNoticeListTO.class);
                pagedLoader.addCallback(new NoticeLoadCallback(this));
                // The fetch is asynchronous, so the icons fill in after this view has been
                // returned.
                pagedLoader.fetch();
                this.noticeContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(final View view) {
                        NewGamesFragment.this.startActivity(new Intent(NewGamesFragment.this.getActivity(), NewGameNoticeActivity.class));
                    }
                });
            }
        }
        // The reused layout may still sit in its old parent, so it is detached before being
        // returned.
        final ViewGroup viewGroup = (ViewGroup)this.layout.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(this.layout);
        }
        return this.layout;
    }

    @Override
    protected final PagedLoader createRequest() {
        // Positions whose item is null, as the header's may be, open nothing.
        this.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
                final ResourceTO resourceTO = (ResourceTO)adapterView.getItemAtPosition(n);
                if (resourceTO != null) {
                    Navigator.openResourceDetail(NewGamesFragment.this.getActivity(), resourceTO);
                }
            }
        });
        final Bundle arguments = this.getArguments();
        final String string = arguments.getString("requestUrl");
        // A passed "map" replaces the device parameters entirely rather than adding to them.
        final ParcelableMap map = (ParcelableMap)arguments.getParcelable("map");
        if (map != null) {
            this.requestParams = map.getMap();
        }
        else {
            this.requestParams = ApiRequests.buildDeviceParams(this.mContext, true);
        }
        return new PagedLoader<>(this.mContext, string, this.requestParams, ResourceListTO.class);
    }

    /**
     * Notice callback for NewGamesFragment. It fills up to three notice icons from the first entries of
     * the result.
     */
    static final class FitXYNoticeCallback implements DataCallback {
        final NewGamesFragment owner;
    
        FitXYNoticeCallback(NewGamesFragment fragment) {
            owner = fragment;
        }
 
        @Override
        public final void onSuccess(Object obj) {
        	GameNoticeListTO noticeList = (GameNoticeListTO) obj;
            // Returns without changing the icons when the result, its list or its entries are
            // missing.
            if (noticeList == null || noticeList.getGameNoticeList() == null || noticeList.getGameNoticeList().size() <= 0)
                return;
            int iconType = DisplayConstants.iconDisplayType;
            // With three or more notices, only the first three are shown.
            if (noticeList.getGameNoticeList().size() >= 3)
            {
                ImageLoadUtils.loadImageFitXY(owner.getActivity(), owner.firstIcon, noticeList.getGameNoticeList().get(0).getIconUrl(), iconType);
                owner.firstIcon.setVisibility(View.VISIBLE);
                ImageLoadUtils.loadImageFitXY(owner.getActivity(), owner.secondIcon, noticeList.getGameNoticeList().get(1).getIconUrl(), iconType);
                owner.secondIcon.setVisibility(View.VISIBLE);
                ImageLoadUtils.loadImageFitXY(owner.getActivity(), owner.thirdIcon, noticeList.getGameNoticeList().get(2).getIconUrl(), iconType);
                owner.thirdIcon.setVisibility(View.VISIBLE);
            } else
            if (noticeList.getGameNoticeList() != null && noticeList.getGameNoticeList().size() == 1)
            {
                ImageLoadUtils.loadImageFitXY(owner.getActivity(), owner.firstIcon, noticeList.getGameNoticeList().get(0).getIconUrl(), iconType);
                owner.firstIcon.setVisibility(View.VISIBLE);
            } else
            if (noticeList.getGameNoticeList() != null && noticeList.getGameNoticeList().size() == 2)
            {
                ImageLoadUtils.loadImageFitXY(owner.getActivity(), owner.firstIcon, noticeList.getGameNoticeList().get(0).getIconUrl(), iconType);
                owner.firstIcon.setVisibility(View.VISIBLE);
                ImageLoadUtils.loadImageFitXY(owner.getActivity(), owner.secondIcon, noticeList.getGameNoticeList().get(1).getIconUrl(), iconType);
                owner.secondIcon.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Errors leave the header icons unchanged.
         */
        @Override
        public final void onError(VolleyError error) {
        }
    }
}
