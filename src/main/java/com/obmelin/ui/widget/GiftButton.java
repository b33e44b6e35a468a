/*
 * A text button whose label, background and click action follow the state of a bound gift.
 * setGiftTO and setDetailGiftTO store the gift and map its state abbreviation to GiftTO.State.
 * That state picks the label from GiftUtils.stateLabels and decides whether the button is enabled
 * with clickListener attached. On a click, the stored gift's state picks booking, copying an
 * account name, grabbing the gift or loading an account list; all but the copy need a login.
 * Network calls show the loading dialog and report through callbacks given a
 * DefaultStateClickListener that holds this button.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import app.account.AccountManager;
import app.gift.GiftUtils;
import app.api2.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.ui.detail.CustomAlertDialog;
import app.ui.detail.GiftAccountDialog;
import app.ui.detail.GiftAccountListTypeToken;
import app.ui.detail.GiftAccountResponseCallback;
import app.ui.detail.GiftResponseCallback;
import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.AppUtils;
import app.ui.DialogHelper;
import app.ui.ToastHelper;
import app.ui.UiUtils;
import app.util.StringUtils;

import com.obmelin.R;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.data.api.to.gift.GiftFavUtils;
import com.obmelin.data.api.to.gift.GiftTO;
import com.dorrevik.accountshare.UserTO;

import java.lang.reflect.Type;
import java.util.Map;

public class GiftButton extends AppCompatTextView {

	public Context context;

	public GiftTO gift;

	/**
	 * Handed to the request callbacks. The BOOK and ALREADY_OBTAIN clicks cast it to
	 * DefaultStateClickListener, so setStateClick must be given one of that type.
	 */
	public StateClickListener stateClickListener;

	public void setStateClick(StateClickListener stateClickListener) {
		this.stateClickListener = stateClickListener;
	}

	public GiftButton(Context context) {
		this(context, null);
	}

	public GiftButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GiftButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		this.stateClickListener = new DefaultStateClickListener();
	}

	/**
	 * States with no entry in stateLabels show empty text. Only BOOK, PUBLIC and OBTAIN enable the
	 * button, OBTAIN with the second background. Any other state only disables it, leaving the
	 * background and listener from an earlier call in place.
	 */
	public void updateState(GiftTO.State state) {
		//button text
		String stateText = GiftUtils.stateLabels.get(state);
		setText(stateText == null ? "" : stateText);
		if ((state == GiftTO.State.BOOK) || (state == GiftTO.State.PUBLIC) || (state == GiftTO.State.OBTAIN)) {
			if(state==GiftTO.State.OBTAIN){
				setBackgroundResource(R.drawable.gift_button_background_resource_2);
			}else{
				setBackgroundResource(R.drawable.gift_button_background_resource);
			}
			setEnabled(true);
			setOnClickListener(clickListener);
		} else {
			setEnabled(false);
		}
	}

	/**
	 * Detail-screen variant of updateState that also makes ALREADY_OBTAIN clickable and replaces
	 * its stateLabels text with the gift_button_text string.
	 */
	public void setDetailGiftTO(GiftTO gift) {
		this.gift = gift;
		GiftTO.State state = GiftTO.State.findByAbbr(gift.getState());
		String stateText = GiftUtils.stateLabels.get(state);
		setText(stateText == null ? "" : stateText);
		if ((state == GiftTO.State.BOOK) || (state == GiftTO.State.PUBLIC)||(state==GiftTO.State.OBTAIN)||(state==GiftTO.State.ALREADY_OBTAIN)) {

			if(state==GiftTO.State.OBTAIN){
				setBackgroundResource(R.drawable.gift_button_background_resource_2);
			}else if(state==GiftTO.State.ALREADY_OBTAIN){
				setText(context.getString(R.string.gift_button_text));
				setBackgroundResource(R.drawable.gift_button_background_resource_2);
			}else{
				setBackgroundResource(R.drawable.gift_button_background_resource);
			}
			setEnabled(true);
			setOnClickListener(clickListener);
		} else {
			setEnabled(false);
		}
	}

	public void setGiftTO(GiftTO gift) {
		this.gift = gift;
		updateState(GiftTO.State.findByAbbr(gift.getState()));
	}

	public OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			// Ignores rapid repeat taps and taps made before any gift is bound.
			if (AppUtils.isFastRepeatClick() || gift == null) {
				return;
			}

			if (!UiHelper.isNetworkConnected(DiguaApp.instance)) {
				ToastHelper.getInstance(context).showToast(R.string.web_view_h5_fragment_short_toast,
						Toast.LENGTH_SHORT);
				return;
			}

			// The action is chosen from the stored gift's state at click time, not from the state
			// the button last showed.
			GiftTO.State giftState = GiftTO.State.findByAbbr(gift.getState());
			switch (giftState) {
			case BOOK: {
				DefaultStateClickListener listener = (DefaultStateClickListener) stateClickListener;
				if (gift != null) {
					if (AccountManager.loggedIn) {
						showMessage(GiftButton.this, context.getString(R.string.gift_button_message));

						Map<String, String> params = app.api.ApiUrls.getCommonParams();
						String api;
						// Bag gifts send their id as giftBagId to the bag booking endpoint; other
						// gifts send it as id to the plain booking endpoint. Both URLs have
						// ApiUrls.encryptedApiUri appended.
						if (gift.isBagGift()) {
							params.put("giftBagId", String.valueOf(gift.getId()));
							api = StringUtils.concat(ApiUrls.GIFT_GRAB_BAG_BOOK, ApiUrls.encryptedApiUri);
						} else {
							params.put("id", String.valueOf(gift.getId()));
							api = StringUtils.concat(ApiUrls.GIFT_BOOK, ApiUrls.encryptedApiUri);
						}
						BaseRequest request = new TypedRequest<>(context, api, params, DGRespTO.class);
						request.addListener(new GiftResponseCallback(listener, context));
						showMessage(GiftButton.this, context.getString(R.string.gift_button_message));
						request.reload();
					} else {
						verifyLoginState(GiftButton.this);
					}
				}
				break;
			}
			case PUBLIC:
				// copy
				if (gift != null) {
					// Needs no login: the account name is copied and a toast confirms it.
					AppUtils.copyToClipboard(gift.getAccountName());
					ToastHelper.getInstance(context)
							.showToast(R.string.gift_button_toast,
									Toast.LENGTH_SHORT);
				}
				break;
			case OBTAIN://领取
				//判断是否有vip

				getContext();
				if (AccountManager.loggedIn) {
					// A logged-in user counts as VIP when getIsVip() returns 1. A non-VIP user
					// gets a toast and nothing more when the gift's receType is 1.
					boolean isGod = false;
					UserTO user = AccountManager.currentUser;
					if (user != null) {
						if (user.getIsVip() == 1) {
							isGod = true;
						}
					}
					if (!isGod && gift.getReceType().intValue() == 1) {
						UiHelper.showToast(getResources().getString(R.string.gift_button_toast_2));
						return;
					}
				}
				//领取
				if (gift != null) {
					if (AccountManager.loggedIn) {
						// The grab request is made with the activity currently held by
						// ActivityHolder rather than this view's context.
						GiftFavUtils.requestGrabGift(ActivityHolder.currentActivity, gift, null);
					} else {
						verifyLoginState(GiftButton.this);
					}
				}
				break;
            case ALREADY_OBTAIN: {
                DefaultStateClickListener listener = (DefaultStateClickListener) stateClickListener;
                if (gift != null) {
                    if (AccountManager.loggedIn) {
                        Map<String, String> params3 = app.api.ApiUrls.getCommonParams();
                        params3.put("id", String.valueOf(gift.getId()));
                        params3.put("ps", "3");
                        // The response type comes from GiftAccountListTypeToken so the request
                        // parses into that type; the callback gets the same listener so it can
                        // reach this button.
                        Type type = new GiftAccountListTypeToken(listener).getType();
                        BaseRequest requestlt = new TypedRequest<>(context, StringUtils.concat(ApiUrls.GIFT_TAO, ApiUrls.encryptedApiUri), params3, type);
                        requestlt.addListener(new GiftAccountResponseCallback(listener, context));
                        showMessage(GiftButton.this, context.getString(R.string.gift_button_message_2));
                        requestlt.load();
                    } else {
                        verifyLoginState(GiftButton.this);
                    }
                }
                break;
            }
			default:
				break;
			}
		}
	};

	/**
	 * The button argument is not used; the login screen is opened from the current activity.
	 */
	public static void verifyLoginState(GiftButton button) {
		UiUtils.requireLogin(ActivityHolder.currentActivity, 2010);
	}

	/**
	 * Marker type with no methods; within this class only DefaultStateClickListener implements it.
	 */
	public interface StateClickListener {
	}

	// default listener handed to the request callbacks
	public class DefaultStateClickListener implements StateClickListener {
		/**
		 * Gives the request callbacks a reference back to the owning button.
		 */
		public final GiftButton giftButton = GiftButton.this;
	}

	/**
	 * Creates the button's loading dialog on first use, not cancelable by the user, and reuses it
	 * for later messages.
	 */
	public static void showMessage(GiftButton button, String msg) {
		if (button.loadingDialog == null) {
			button.loadingDialog = new DialogHelper(button.getContext());
			button.loadingDialog.setCancelable(false);
		}
		button.loadingDialog.showMessage(msg);
	}

	/**
	 * Dismisses the dialog on any button. Only the positive button opens the page of the gift's
	 * channel, and only when a gift is bound.
	 */
	public DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			if (which == DialogInterface.BUTTON_POSITIVE) {
				if (gift != null) {
					UiHelper.openChannelPage(context, 5L, gift.getChannelTO().getId());
				}
			}
		}
	};

	public DialogHelper loadingDialog;

	/** The help dialog shown after a gift was grabbed; built on first use. */
	public app.ui.detail.CustomAlertDialog helperDialog;
	public CustomAlertDialog requestHelper;
	public GiftAccountDialog cacheHelper;
}
