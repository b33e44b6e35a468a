/*
 * Builds the gift index screen from one server response. On success it stores the index data on
 * the fragment and, when advertisements exist, fills and starts the auto-scrolling banner. It then
 * appends one section view to contentLayout for each non-empty gift list, in a fixed order:
 * installed, hot, download hot, download normal, special, privilege, and a plain list of today's
 * updates. Each section gets its own click listeners built around the same fragment, and list
 * items carry their data object as the view tag for those listeners to read back.
 */
package app.gift;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.data.request.ResponseHandler;
import app.geetest.UiHelper;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.gift.ChannalGiftTO;
import com.obmelin.data.api.to.gift.GiftIndexAdvTO;
import com.obmelin.data.api.to.gift.GiftIndexBaseTO;
import com.obmelin.data.api.to.gift.GiftTO;
import com.obmelin.ui.widget.GiftBar;
import com.obmelin.ui.widget.GiftListBar;
import com.obmelin.ui.widget.GiftListBarItem;

import java.util.List;

public class GiftIndexResponseListener extends ResponseHandler<DGBaseTO<GiftIndexBaseTO>> {

    public final GiftIndexFragment fragment;

    public GiftIndexResponseListener(final GiftIndexFragment fragment, final Context pContext) {
        super(pContext);

        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(final VolleyError pError) {
        // Errors are shown through the loading view; the fragment content is left unchanged.
        fragment.loadingView.showError(pError);
    }

    @Override
    public void onResponse(final DGBaseTO<GiftIndexBaseTO> pResponse) {

        // The loading view is hidden before the isAdded check, so it does not stay up even when
        // the fragment has been detached and the rest is skipped.
        fragment.loadingView.setVisibility(View.GONE);

        if (!fragment.isAdded()) {
            return;
        }

        // A null or unsuccessful response adds nothing to the screen.
        if (pResponse == null || !pResponse.isSuccess()) {
            return;
        }

        // getData() is used without a null check, so a successful response is expected to carry
        // data; a null index payload ends the update here.
        fragment.indexData = pResponse.getData().getIndexGiftTO();
        if (fragment.indexData == null) {
            return;
        }

        //广告
        List<GiftIndexAdvTO> advList = fragment.indexData.getRecommendAdv();
        if (advList != null && !advList.isEmpty()) {

            fragment.bannerContainer.setVisibility(View.VISIBLE);
            // The page transformer is set on every response that has advertisements; it scales the
            // side pages as they scroll.
            fragment.bannerPager.setPageTransformer(false, new AdvPagerListener(fragment.mContext));
            // The adapter is created once. Later responses refresh its list in place with clear
            // and addAll, so the adapter keeps the same list object, and notifyDataSetChanged then
            // redraws the pages.
            if (fragment.adapter == null) {
                fragment.adapter = new GiftAdvPagerAdapter(fragment.getChildFragmentManager(), advList);
                fragment.bannerPager.setAdapter(fragment.adapter);
            } else {
                if (fragment.adapter.advList == null) {
                    fragment.adapter.advList = advList;
                } else {
                    fragment.adapter.advList.clear();
                    fragment.adapter.advList.addAll(advList);
                }

                fragment.adapter.notifyDataSetChanged();
            }

            // Removing any pending 0x1000 message first keeps repeated responses from queuing
            // several auto-scroll ticks; the next tick fires after 5000 ms.
            fragment.autoScrollHandler.removeMessages(0x1000);
            fragment.autoScrollHandler.sendEmptyMessageDelayed(0x1000, 5000);

            // The page change, touch and single-tap listeners are installed together with the
            // data, so they only exist once the banner has content.
            fragment.bannerPager.setOnPageChangeListener(new BannerPageChangeListener(fragment));

            fragment.bannerPager.setOnTouchListener(new AutoScrollTouchListener(fragment));

            fragment.bannerPager.setOnSingleTouchListener(new AdvSingleTouchListener(fragment));

            fragment.bannerPager.setCurrentItem(1);
        }

        //gift bar
        List<ChannalGiftTO> channelGifts = fragment.indexData.getUserInstallGifts();
        if (channelGifts != null && !channelGifts.isEmpty()) {
            // Every section uses full-width, wrap-content params with a 10 dp top margin to space
            // it from the view above.
            final LinearLayout.LayoutParams paramsNormal = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsNormal.setMargins(0, DiguaApp.dpToPxWithContext(fragment.mContext, 10), 0, 0);
            final GiftBar giftBar = new GiftBar(fragment.mContext);
            giftBar.setTitle(R.string.dg_gift_gameinstalled);
            giftBar.setMoreListener(new GiftEntryClickListener(fragment));
            // Installed-game gifts: the more button and each channel item get their own listeners
            // bound to this fragment.
            giftBar.bindChannelGifts(channelGifts, new ChannelGiftClickListener(fragment));

            fragment.contentLayout.addView(giftBar, paramsNormal);
        }

        channelGifts = fragment.indexData.getHotGifts();
        if (channelGifts != null && !channelGifts.isEmpty()) {
            final LinearLayout.LayoutParams paramsNormal = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsNormal.setMargins(0, DiguaApp.dpToPxWithContext(fragment.mContext, 10), 0, 0);

            final GiftBar giftBar = new GiftBar(fragment.mContext);
            giftBar.setTitle(R.string.dg_gift_hot);
            giftBar.setMoreListener(new HotGiftClickListener(fragment));
            giftBar.bindChannelGifts(channelGifts, new ChannelGiftTagListener(fragment));

            fragment.contentLayout.addView(giftBar, paramsNormal);
        }

        // The download hot and download normal sections read the fragment's own hotGifts and
        // normalGifts fields rather than indexData, and are skipped when those are null or empty.
        if (fragment.hotGifts != null && !fragment.hotGifts.isEmpty()) {
            final LinearLayout.LayoutParams paramsNormal = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsNormal.setMargins(0, DiguaApp.dpToPxWithContext(fragment.mContext, 10), 0, 0);

            final GiftBar giftBar = new GiftBar(fragment.mContext);
            giftBar.setTitle(R.string.dg_gift_download_hot);
            giftBar.setMoreListener(new OpenTypedGiftListClickListener(fragment));
            giftBar.bindChannelGifts(fragment.hotGifts, new ChannelClickListener(fragment));

            fragment.contentLayout.addView(giftBar, paramsNormal);
        }

        if (fragment.normalGifts != null && !fragment.normalGifts.isEmpty()) {
            final LinearLayout.LayoutParams paramsNormal = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsNormal.setMargins(0, DiguaApp.dpToPxWithContext(fragment.mContext, 10), 0, 0);

            final GiftBar giftBar = new GiftBar(fragment.mContext);
            giftBar.setTitle(R.string.dg_gift_download_normal);
            giftBar.setMoreListener(new CategoryGiftClickListener(fragment));
            giftBar.bindChannelGifts(fragment.normalGifts, new ChannelGiftOpenListener(fragment));

            fragment.contentLayout.addView(giftBar, paramsNormal);
        }

        List<GiftTO> giftTOs = fragment.indexData.getSoleGtfts();
        if (giftTOs != null && !giftTOs.isEmpty()){
            final LinearLayout.LayoutParams paramsNormal = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsNormal.setMargins(0, DiguaApp.dpToPxWithContext(fragment.mContext, 10), 0, 0);
            final GiftBar giftBar = new GiftBar(fragment.mContext);
            giftBar.setTitle(R.string.dg_gift_special);
            giftBar.setMoreListener(new OpenSpecialGiftClickListener(fragment));
            // The special and privilege sections hold GiftTO items, so they use bindGifts instead
            // of bindChannelGifts.
            giftBar.bindGifts(giftTOs, new GiftItemClickListener(fragment));

            fragment.contentLayout.addView(giftBar, paramsNormal);
        }

        giftTOs = fragment.indexData.getPrivilegeGifts();
        if (giftTOs != null && !giftTOs.isEmpty()) {
            final LinearLayout.LayoutParams paramsNormal = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsNormal.setMargins(0, DiguaApp.dpToPxWithContext(fragment.mContext, 10), 0, 0);

            final GiftBar giftBar = new GiftBar(fragment.mContext);
            giftBar.setTitle(R.string.dg_gift_privilege);
            giftBar.setMoreListener(new GiftOpenClickListener(fragment));
            giftBar.bindGifts(giftTOs, new GiftItemClickListener2(fragment));

            fragment.contentLayout.addView(giftBar, paramsNormal);
        }

        channelGifts = fragment.indexData.getTodayUpdateGifts();
        if (channelGifts != null && !channelGifts.isEmpty()) {
            final LinearLayout.LayoutParams paramsNormal = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsNormal.setMargins(0, DiguaApp.dpToPxWithContext(fragment.mContext, 10), 0, 0);

            final GiftListBar listBar = new GiftListBar(fragment.mContext);
            listBar.setTitle(R.string.dg_gift_icon_today_open);
            // Today's update list has no more button, and its items are added one by one instead
            // of through a bind call.
            listBar.moreView.setVisibility(View.GONE);

            // One listener serves every row; it reads the row's ChannalGiftTO from the view tag
            // set below.
            final ChannelGiftClickListener2 channelGiftClickListener = new ChannelGiftClickListener2(fragment);

            LinearLayout.LayoutParams paramsItem = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Divider rows are 1 pixel high and indented 10 dp from the left.
            LinearLayout.LayoutParams paramsSplit = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            paramsSplit.setMargins(DiguaApp.dpToPxWithContext(listBar.context, 10), 0, 0, 0);
            View viewSplit;
            for (int i = 0; i < channelGifts.size(); i++) {
                GiftListBarItem item = new GiftListBarItem(listBar.context);
                final ChannalGiftTO channalGiftTO = channelGifts.get(i);

                item.setName(channalGiftTO.getChannel().getName());
                item.setCount(channalGiftTO.getSaleSettingCnt());

                item.setTodayCount(channalGiftTO.getTodaySaleSettingCnt());

                // ChannelGiftClickListener2 casts this tag back to open the channel's gift detail.
                item.setTag(channalGiftTO);

                UiHelper.loadImageDefault(listBar.context, item.getIcon(), channalGiftTO.getChannel().getIcon());
                listBar.container.addView(item, paramsItem);
                item.setOnClickListener(channelGiftClickListener);

                // Dividers go only between rows: three gifts give item, divider, item, divider,
                // item.
                if (i != channelGifts.size() - 1) {
                    viewSplit = new View(listBar.context);
                    viewSplit.setBackgroundColor(listBar.context.getResources().getColor(R.color.dg_common_split_color));
                    listBar.container.addView(viewSplit, paramsSplit);
                }
            }

            // The list bar is attached only after all its rows are added.
            fragment.contentLayout.addView(listBar, paramsNormal);
        }
    }
}
