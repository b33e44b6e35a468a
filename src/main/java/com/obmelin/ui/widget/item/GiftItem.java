/*
 * Shows one gift as a list row. Every constructor inflates gift_item into this frame and keeps its
 * child views in public fields. bindItem fills those views from a GiftTO: it resets the groups,
 * sets the name, description, phone hint and play-type line, and last picks the stock text and
 * action visibility from the gift's state. bindGift wraps bindItem so a caller can force the
 * actions hidden after the state has been applied.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.StringUtils;
import app.gift.GiftUtils;
import app.geetest.UiHelper;

import com.obmelin.R;
import com.obmelin.data.api.to.gift.GiftTO;

public class GiftItem extends FrameLayout {

	public TextView itemNameView;
	public TextView descView;
	public TextView stockView;

	public ViewGroup actionGroup;
	public ViewGroup hiddenGroup;

	public TextView tipView;

	public Context context;

	public GiftItem(Context context) {
		super(context);
		initViews(context);
	}

	public GiftItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public GiftItem(final Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * Must run before any bind call, because every bind method dereferences the fields set here.
	 * The layout is attached to this frame, so each lookup searches the inflated children.
	 */
	public final void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.gift_item, this, true);
		this.context = context;
		hiddenGroup = (ViewGroup) UiHelper.findViewCached(this, R.id.container_hidden);
		actionGroup = (ViewGroup) UiHelper.findViewCached(this, R.id.container_action);
		tipView = (TextView) UiHelper.findViewCached(this,R.id.gift_item_tip);
		stockView = (TextView) UiHelper.findViewCached(this, R.id.tv_gift_stock);
		itemNameView = (TextView) UiHelper.findViewCached(this, R.id.tv_gift_item_name);
		descView = (TextView) UiHelper.findViewCached(this, R.id.tv_gift_desc);
	}

	/** Binds the gift; without buttons (a list that only shows gifts) the action group stays hidden. */
	public final void bindGift(GiftTO gift, boolean showButtons) {
		bindItem(gift);
		// Checked after bindItem because bindItem makes the action group visible and several
		// states leave it so; hiding it first would be undone.
		if (!showButtons) {
			actionGroup.setVisibility(View.GONE);
		}
	}

	public final void bindItem(GiftTO gift) {
		TextView gameView = (TextView) UiHelper.findViewCached(this, R.id.tv_gift_game_name);
		TextView notGiveToPhoneHint = (TextView) UiHelper.findViewCached(this, R.id.tv_not_give_to_phone_hint);

		// Reset on every bind so a view bound earlier to another gift does not keep that gift's
		// tip, action or hidden state.
		tipView.setVisibility(View.GONE);
		actionGroup.setVisibility(View.VISIBLE);
		hiddenGroup.setVisibility(View.GONE);

		itemNameView.setText(gift.getItemName());
		// The description is parsed as HTML. An empty or null one clears the text instead of
		// leaving the previous gift's.
		if(!TextUtils.isEmpty(gift.getDescription())){
			descView.setText(Html.fromHtml(gift.getDescription()));
		} else {
			descView.setText("");
		}

		if (gift.getReceType() == 1) {
			notGiveToPhoneHint.setVisibility(View.VISIBLE);

			Resources resources = getContext().getResources();
			String notAvailiableText = resources
					.getString(R.string.gift_item_2);
			notGiveToPhoneHint.setText(" · " + notAvailiableText);

		} else
			notGiveToPhoneHint.setVisibility(View.GONE);


		String playTypeValue = GiftUtils.describePlayType(gift);
		GiftTO.State giftState = GiftTO.State.findByAbbr(gift.getState());
		if (!TextUtils.isEmpty(playTypeValue)) {
			// The separator is added only for BOOK and ALREADY_BOOK, and never twice: for example
			// "X" in state BOOK becomes " · X", while " · X" is kept as is.
			if (!playTypeValue.startsWith(" · ")
					&& (giftState == GiftTO.State.ALREADY_BOOK || giftState == GiftTO.State.BOOK)) {
				playTypeValue = " · " + playTypeValue;
			}
			gameView.setVisibility(View.VISIBLE);
			gameView.setText(playTypeValue);
		} else {
			gameView.setVisibility(View.GONE);
		}
		// A gift without a state stops here, leaving the stock line as the previous bind left it
		// and the actions visible.
		if (gift.getState() == null)
			return;
		// The labels are GiftTO.State in ordinal order, the same grouping GiftDetailTopLayout uses.
		stockView.setVisibility(View.VISIBLE);
		switch (giftState) {
			case ALREADY_BOOK:
			case BOOK:
				stockView.setVisibility(VISIBLE);
				StringUtils.setFormattedText(context,
					R.string.gift_item, new Object[]{gift.getBookCnt()}, stockView);
				break;
			case OBTAIN:
			case ALREADY_OBTAIN:
				actionGroup.setVisibility(View.VISIBLE);

				if (gift.isAmount()) {
					stockView.setVisibility(View.VISIBLE);
					// 剩余库存百分比
					Integer leftPercentage = 0;
					// Integer percentage left, truncated: 200 stocks with 50 sold gives 150 * 100
					// / 200 = 75, and 3 with 1 sold gives 66. Zero stocks skips the division and
					// shows 0.
					if (gift.getStocks() != 0)
						leftPercentage = (gift.getStocks() - gift.getSaleCnt()) * 100 / gift.getStocks();

					stockView.setText(Html.fromHtml(String.format(getResources().getString(R.string.gift_item_format), leftPercentage)));
				}
				else
					stockView.setVisibility(View.GONE);
				break;
			// The public, over and public-soon states all hide the actions. Public shows the
			// public count, and the other two show one fixed string each.
			case PUBLIC:
				actionGroup.setVisibility(View.GONE);
				StringUtils.setFormattedText(context, R.string.gift_item_formatted_text, new Object[]{gift.getPublicCnt()}, stockView);
				break;
			case ALREADY_OVER:
				actionGroup.setVisibility(View.GONE);
				stockView.setText(R.string.gift_item_stock_view_text_2);
				break;
			case PUBLIC_SOONER:
				actionGroup.setVisibility(View.GONE);
				stockView.setText(R.string.gift_item_stock_view_text);
				break;
		}
	}
}
