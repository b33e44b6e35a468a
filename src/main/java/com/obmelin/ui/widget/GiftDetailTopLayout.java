/*
 * Fills the top area of a gift detail page from one GiftTO. initViews inflates the layout into
 * this view and caches its child views in public fields. bindGift then shows one of two containers
 * and sets the title. It shows either a state-dependent tip or a stock progress bar, loads the
 * channel icon, and sets click handlers for the action button and the channel link. The gift state
 * comes from gift.getState() through GiftTO.State.findByAbbr, and the code branches on its
 * ordinal.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.StringUtils;
import app.gift.GiftDetailFragment;
import app.gift.GiftUtils;
import app.geetest.UiHelper;
import app.ui.AppUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.gift.BaseChannelTO;
import com.obmelin.data.api.to.gift.GiftTO;

public class GiftDetailTopLayout extends LinearLayout {

    /**
     * storageBoxView only gets a listener through setStorageBoxClickListener; bindGift never
     * touches it.
     */
    public TextView storageBoxView, channelView;
    public TextView titleView;
    public TextView tipView;
    public GiftProgressBar progressBar;
    public ViewGroup progressContainer;
    public ImageView iconView;
    public TextView actionView;

    public Context context;

    public GiftDetailTopLayout(Context context, AttributeSet attr) {
        super(context, attr);
        initViews(context);
    }

    public GiftDetailTopLayout(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Both constructors run this. Inflating with attachToRoot true makes the layout a child of
     * this view, so lookups through the returned view and through this search the same tree.
     */
    public final void initViews(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.gift_detail_top, this, true);
        iconView = (ImageView) view.findViewById(com.obmelin.R.id.icon);
        titleView = (TextView) view.findViewById(com.obmelin.R.id.title);
        progressContainer = (ViewGroup) view.findViewById(R.id.gift_detail_progress_container);
        progressBar = (GiftProgressBar) view.findViewById(R.id.gift_detail_progress);
        tipView = (TextView) view.findViewById(R.id.gift_tip);
        channelView = (TextView) view.findViewById(R.id.channel_link);
        storageBoxView = (TextView) view.findViewById(R.id.storage_box);

        actionView = (TextView) findViewById(R.id.book_get_button);
    }

    /**
     * A null gift leaves every view as it was. Bag gifts use the storage container, with its own
     * state row and left tip. Other gifts use the normal container, where a tip replaces the
     * progress bar unless the state has none.
     */
    public void bindGift(final GiftTO gift) {
        if (gift == null) {
            return;
        }
        if (gift.isBagGift()) {
            findViewById(R.id.gift_detail_normal_top_container).setVisibility(View.GONE);
            findViewById(R.id.gift_detail_storage_top_container).setVisibility(View.VISIBLE);
            TextView leftTipTV = (TextView) findViewById(R.id.left_tip);
            TextView stateTV = (TextView) findViewById(R.id.state_tip);
            TextView yxbTV = (TextView) findViewById(R.id.yxb);
            // The extra label and its separator appear only for receive type 1; any other type
            // hides it.
            if (gift.getReceType() == 1) {
                yxbTV.setVisibility(View.VISIBLE);
                yxbTV.setText(" · " + getContext().getResources().getString(R.string.gift_yxb));
            } else {
                yxbTV.setVisibility(View.GONE);
            }
            GiftTO.State giftState = GiftTO.State.BOOK;
            giftState = giftState.findByAbbr(gift.getState());
            titleView.setText(gift.getItemName());
            String playServerMsg = GiftUtils.describePlayType(gift);
            if (!TextUtils.isEmpty(playServerMsg)) {
                stateTV.setVisibility(View.VISIBLE);
                if (giftState == GiftTO.State.ALREADY_BOOK || giftState == GiftTO.State.BOOK) {
                    playServerMsg = " · " + playServerMsg;
                }
                stateTV.setText(playServerMsg);
            } else {
                stateTV.setVisibility(View.GONE);
            }

            // cases are GiftTO.State ordinals; the tip shows in every state but an unlimited one
            leftTipTV.setVisibility(View.VISIBLE);
            switch (giftState.ordinal()) {
                case 0:
                case 1:
                    // In these states, gifts without an amount hide the tip altogether.
                    if (gift.isAmount()) {
                        leftTipTV.setVisibility(View.VISIBLE);
                        // The left share uses integer arithmetic rounded down, and zero stocks
                        // give 0 instead of dividing by zero. For example, 200 stocks with 50 sold
                        // give 150 * 100 / 200 = 75. Html.fromHtml lets the format string carry
                        // markup.
                        int percent = gift.getStocks() == 0 ? 0 :
                                (gift.getStocks() - gift.getSaleCnt()) * 100 / gift.getStocks();
                        leftTipTV.setText(Html.fromHtml(String.format(getResources().getString(R.string.gift_left_share), percent)));
                    } else {
                        leftTipTV.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                case 3:
                    // Both of these states show the booking count. An ordinal with no case here
                    // keeps whatever text the tip had from an earlier bind.
                    StringUtils.setFormattedText(context, R.string.gift_detail_booking_tip,
                            new Object[]{gift.getBookCnt()}, leftTipTV);
                    break;
                case 4:
                    StringUtils.setFormattedText(context, R.string.gift_detail_payed_tip,
                            new Object[]{gift.getPublicCnt()}, leftTipTV);
                    break;
                case 5:
                    leftTipTV.setText(R.string.gift_sale_out);
                    break;
                case 6:
                    leftTipTV.setText(R.string.gift_end);
                    break;
            }
        } else {
            findViewById(R.id.gift_detail_normal_top_container).setVisibility(View.VISIBLE);
            findViewById(R.id.gift_detail_storage_top_container).setVisibility(View.GONE);
            titleView.setText(gift.getItemName());
            GiftTO.State gState = GiftTO.State.BOOK;
            // The tip stays null for ordinal 0 and for any ordinal not listed, and a null tip
            // selects the progress bar below.
            String tempTip = null;
            gState = gState.findByAbbr(gift.getState());
            // cases are GiftTO.State ordinals
            switch (gState.ordinal()) {
                case 1:
                    // The account name is appended after the resource text rather than formatted
                    // into it.
                    tempTip = context.getString(R.string.gift_playing_hint_detail) + gift.getAccountName();
                    break;
                case 2:
                    tempTip = context.getString(R.string.gift_detail_booking_tip,
                            gift.getBookCnt());
                    break;
                case 3:
                    tempTip = context.getString(R.string.gift_detail_booking_tip,
                            gift.getBookCnt());
                    break;
                case 4:
                    tempTip = context.getString(R.string.gift_detail_payed_tip,
                            gift.getPublicCnt());
                    break;
                case 5:
                    tempTip = context.getString(R.string.gift_sale_out);
                    break;
                case 6:
                    tempTip = context.getString(R.string.gift_end);
                    break;
            }
            // Exactly one of the tip and the progress container is visible.
            // GiftProgressBar.updateStock turns stocks and sold count into the remaining percent.
            if (!TextUtils.isEmpty(tempTip)) {
                progressContainer.setVisibility(GONE);
                tipView.setVisibility(VISIBLE);
                tipView.setText(Html.fromHtml(tempTip));
            } else {
                progressContainer.setVisibility(VISIBLE);
                tipView.setVisibility(GONE);
                progressBar.updateStock(gift.getStocks(), gift.getSaleCnt());
            }
        }

        // This listener is registered on every bind and replaces the previous one. Its closure
        // holds this call's gift, so clicks act on the most recently bound gift.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps inside AppUtils' fast-click window are dropped, and a gift without a
                // channel does nothing on click.
                if (AppUtils.isFastRepeatClick()) {
                    return;
                }
                if (gift.getChannelTO() == null) {
                    return;
                }
                UiHelper.startResourceDetail(getContext(), 5L, gift.getChannelTO().getId());
            }
        });

        final BaseChannelTO channelTO = gift.getChannelTO();
        if (channelTO != null) {
            UiHelper.loadImageDefault(context, iconView, channelTO.getHdIcon());
            channelView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tmpName = channelTO.getName();
                    // The page title is the channel name followed by the gift_channel text, or
                    // gift_channel_default when the name is empty.
                    String title = TextUtils.isEmpty(tmpName) ? context.getString(R.string.gift_channel_default) : StringUtils.newBuilder(tmpName).append(context.getString(R.string.gift_channel)).toString();
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", channelTO.getId());
                    bundle.putBoolean("hasTitle", true);
                    UiHelper.startSimpleFragment(context, title, GiftDetailFragment.class.getName(), bundle);
                }
            });
        }
    }

    /**
     * Replaces any earlier listener on the storage box view.
     */
    public void setStorageBoxClickListener(OnClickListener onClickListener) {
        storageBoxView.setOnClickListener(onClickListener);
    }
}
