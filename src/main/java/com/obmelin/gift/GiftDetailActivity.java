/*
 * Shows one gift's details. onCreate takes the gift id from an intent extra or from the query of a
 * shared link, inflates the layout, shows the loading state and sends the detail request, whose
 * reply goes to GiftDetailResponseListener. The gift type splits the code between plain gifts and
 * gift bags, which use different URLs and id parameter names. Once the gift field is set,
 * refreshGiftStatus queries the gift's status again; a "gift_change" broadcast or matching
 * EventBus events trigger it, so the registrations made in onCreate are undone in onDestroy.
 */
package com.obmelin.gift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.util.StringUtils;
import app.account.AccountManager;
import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.event.ListParams;
import app.gift.BookCountCallback2;
import app.gift.BookCountTypeToken;
import app.gift.GiftDetailConfirmListener;
import app.gift.StringTypeToken;
import app.gift.GiftDetailLoadListener;
import app.gift.GiftDetailResponseListener;
import app.gift.GiftDetailStateCallback;
import app.gift.GiftDetailTypeToken;
import app.gift.GiftDetailTypeToken2;
import app.gift.GiftStatusResponseListener;
import app.gift.PublicCountCallback;
import app.gift.PublicCountTypeToken;
import app.gift.ReloadClickListener;
import app.gift.GiftStatusTypeToken;
import app.ui.AppUtils;
import app.ui.ShareHelper;
import app.ui.ToastHelper;
import app.ui.UiUtils;
import app.ui.detail.AvatarDialogFragment;

import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.gift.GiftTO;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.widget.GiftButton;
import com.obmelin.ui.widget.GiftDetailCenterLayout;
import com.obmelin.ui.widget.GiftDetailTopLayout;
import com.obmelin.ui.widget.LoadingView;
import com.dorrevik.sharesdk.PlatformParams;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GiftDetailActivity extends BaseActivity
{

    public View rootView;

    public LoadingView loadingView;

    public GiftDetailTopLayout topLayout;

    public GiftDetailCenterLayout centerLayout;

    public ViewGroup buttonContainer;

    public GiftButton giftButton;

    public long giftId;

    /**
     * This flag makes the receiver register at most once and unregister only if it was registered.
     * Android throws IllegalArgumentException when a receiver that is not registered is
     * unregistered.
     */
    public boolean receiverRegistered = false;

    /**
     * Registered in onCreate with a "gift_change" filter, and the action check here repeats that
     * same rule.
     */
    public BroadcastReceiver changeReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if ("gift_change".equals(intent.getAction()))
            {
                refreshGiftStatus();
            }
        }
    };

    /**
     * Sends only the gift id, without the common parameters. When countIsBtn is true, the URL is
     * built from GIFT_BOOK_COUNT on the encrypted API base; otherwise the gift count URL from
     * ApiUrls is used. Both paths parse the reply to the public count type. They pass the flag and
     * the gift to PublicCountCallback, so the callback receives which path ran.
     */
    public static void requestGiftBookCount(GiftDetailActivity giftDetailActivity, GiftTO gift,
            boolean countIsBtn)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(gift.getId()));
        Type type = new PublicCountTypeToken(giftDetailActivity).getType();
        BaseRequest request = null;
        if (countIsBtn)
        {
            Uri encryptedUri = app.api2.ApiUrls.encryptedApiUri;
            String encryptedUrl = StringUtils.buildUrl(app.api2.ApiUrls.GIFT_BOOK_COUNT, encryptedUri);
            request = new TypedRequest<>(giftDetailActivity, encryptedUrl, params, type);
        }
        else
        {
            request = new TypedRequest<>(giftDetailActivity, ApiUrls.getGiftTaoCountUrl(),
                    params, type);
        }

        request.addListener(new PublicCountCallback(giftDetailActivity, giftDetailActivity,
                countIsBtn, gift));
        request.load();
    }

    /**
     * Repeats onCreate's detail request, reading giftId and giftType from the given activity, but
     * parses with GiftDetailTypeToken2 and reports to GiftDetailLoadListener. Type 2 sends
     * giftBagId to the bag detail URL. Any other type sends id to the gift detail URL.
     */
    public static void requestGiftDetail(GiftDetailActivity giftDetailActivity)
    {
        Map<String, String> params = ApiUrls.getCommonParams();
        String url = null;
        if (giftDetailActivity.giftType != 2)
        {
            String sgiftId = String.valueOf(giftDetailActivity.giftId);
            params.put("id", sgiftId);
            url = ApiUrls.getGiftDetailUrl();
        }
        else
        {
            String sgiftId = String.valueOf(giftDetailActivity.giftId);
            params.put("giftBagId", sgiftId);
            url = ApiUrls.getGabGiftDetailUrl();
        }
        Type type = new GiftDetailTypeToken2(giftDetailActivity).getType();
        BaseRequest request = new TypedRequest<>(giftDetailActivity, url, params, type);
        request.addListener(new GiftDetailLoadListener(giftDetailActivity, giftDetailActivity));
        request.reload();
    }

    /**
     * Does nothing while the gift field is null, so broadcasts or events that arrive before it is
     * set are ignored. Bag gifts send giftBagId to GAB_GIFT_STATUS, parse the reply as a string
     * and pass it to GiftDetailStateCallback. Other gifts send the same id as saleSettingId to
     * GIFT_STATUS, and GiftStatusResponseListener handles the reply. Both URLs are built on the
     * encrypted API base.
     */
    public final void refreshGiftStatus()
    {
        if (gift == null)
        {
            return;
        }
        if (gift.isBagGift())
        {
            Map<String, String> params = ApiUrls.getCommonParams();
            Uri encryptedUri = app.api2.ApiUrls.encryptedApiUri;
            String url = StringUtils.buildUrl(app.api2.ApiUrls.GAB_GIFT_STATUS, encryptedUri);
            params.put("giftBagId", String.valueOf(gift.getId()));
            Type type = new StringTypeToken(this).getType();
            BaseRequest statusRequest = new TypedRequest<>(this, url, params, type);

            statusRequest.addListener(new GiftDetailStateCallback(this, this));
            statusRequest.reload();
        }
        else
        {
            String saleSettingId = String.valueOf(gift.getId());

            Map<String, String> params = ApiUrls.getCommonParams();
            params.put("saleSettingId", saleSettingId);
            Type type = new GiftStatusTypeToken(this).getType();
            Uri encryptedUri = app.api2.ApiUrls.encryptedApiUri;
            String url = StringUtils.buildUrl(app.api2.ApiUrls.GIFT_STATUS, encryptedUri);
            BaseRequest statusRequest = new TypedRequest<>(this, url, params, type);
            statusRequest.addListener(new GiftStatusResponseListener(this, this));
            statusRequest.load();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a successful result goes on, so a login the user backs out of leaves this screen as
        // it is.
        if (resultCode != RESULT_OK)
        {
            return;
        }
        switch (requestCode)
        {
            // after logging in from a shared link, open that link again
            case 2010:
                // The new intent carries only the original link data, with no action or component,
                // and the system resolves which activity opens it. If starting it throws, the
                // exception is swallowed and finish is skipped, so this screen stays open.
                try
                {
                    Uri uri = getIntent().getData();
                    Intent it = new Intent();
                    it.setData(uri);
                    startActivity(it);
                    finish();
                }
                catch (Exception e)
                {
                }
                break;
            default:
                break;
        }
    }

    /**
     * True only when the shared link's mid equals the signed-in user's mid.
     */
    public boolean isSelfGift;

    public AvatarDialogFragment promptDialog;

    public int giftType;

    public GiftTO gift;

    public TypedRequest<DGBaseTO<GiftTO>> giftRequest;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // -1 stands for "no id" for both the extra and the link. A missing gift_type becomes 1,
        // which takes the non-bag path.
        giftId = getIntent().getLongExtra("id", -1);
        giftType = getIntent().getIntExtra("gift_type", 1);
        if (giftId == -1)
        {
            Uri uri = getIntent().getData();
            if (uri != null)
            {
                String sids = uri.getQueryParameter("id");
                // Falls back to -1 when the query gives no usable id, and the check below then
                // closes the activity.
                giftId = AppUtils.parseIntOrDefault(sids, -1);

                String smid = uri.getQueryParameter("mid");

                // The link's mid is compared with the signed-in user. An empty or absent mid means
                // not self, a mid equal to the user's means self, and any other value opens a
                // confirmation dialog. Signed-out users are sent to login with request code 2010,
                // which onActivityResult uses to open the link again.
                if (AccountManager.loggedIn)
                {
                    if (smid == null || smid.equals(""))
                    {
                        isSelfGift = false;
                    }
                    else if (AccountManager.getUserMidString().equals(smid))
                    {
                        isSelfGift = true;
                        if (gift != null)
                        {
                            giftButton.performClick();
                        }
                    }
                    else
                    {
                        // the link was shared by another user
                        promptDialog = new AvatarDialogFragment();
                        promptDialog.avatarClickListener = new GiftDetailConfirmListener(this);
                        promptDialog.show(getSupportFragmentManager(), AvatarDialogFragment.class
                                .getName());
                    }
                }
                else
                {
                    UiUtils.requireLogin(this, 2010);
                }

            }
        }
        // Finishing here returns before the receiver is registered and leaves receiverRegistered
        // false, so onDestroy does not unregister it.
        if (giftId == -1)
        {
            finish();
            return;
        }
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_gift_detail, null);
        setContentView(rootView);
        loadingView = (LoadingView) rootView.findViewById(R.id.gift_detail_loadingview);
        topLayout = (GiftDetailTopLayout) rootView.findViewById(R.id.gift_detail_top_layout);
        centerLayout = (GiftDetailCenterLayout) rootView.findViewById(R.id.gift_detail_center);

        buttonContainer = (ViewGroup) rootView.findViewById(R.id.gift_detail_bottom);
        giftButton = (GiftButton) buttonContainer.findViewById(R.id.gift_btn_gift_detail);

        loadingView.setBtnOnClick(new ReloadClickListener(this));
        loadingView.showLoading();
        if (!receiverRegistered)
        {
            receiverRegistered = true;
            registerReceiver(changeReceiver,
                    new IntentFilter("gift_change"));
        }
        // Registering lets onEventMainThread receive ListParams events on the main thread. The
        // unregister in onDestroy must match it.
        EventBus.getDefault().register(this);
        Map<String, String> params = ApiUrls.getCommonParams();
        String url = null;
        if (giftType != 2)
        {
            String sgiftId = String.valueOf(giftId);
            params.put("id", sgiftId);
            url = ApiUrls.getGiftDetailUrl();
        }
        else
        {
            String sgiftId = String.valueOf(giftId);
            params.put("giftBagId", sgiftId);
            url = ApiUrls.getGabGiftDetailUrl();

        }
        Type type = new GiftDetailTypeToken(this).getType();

        // The reply is parsed to DGBaseTO<GiftTO> through GiftDetailTypeToken and delivered to
        // GiftDetailResponseListener.
        giftRequest = new TypedRequest<DGBaseTO<GiftTO>>(this, url, params, type);
        giftRequest.addListener(new GiftDetailResponseListener(this, this));
        giftRequest.reload();
        setTitle(R.string.gift_detail_title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_gift_details, menu);
        return true;
    }

    @Override
    public void onDestroy()
    {
        if (receiverRegistered)
        {
            receiverRegistered = false;
            unregisterReceiver(changeReceiver);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A refresh runs when offsetY is 256 and marginEnd is 512, or when offsetY is 257. Because &&
     * binds tighter than ||, offsetY 257 with marginEnd 0 refreshes, but offsetY 256 with
     * marginEnd 0 does not.
     */
    public void onEventMainThread(ListParams params)
    {
        if (params.offsetY == 256 && params.marginEnd == 512
                || params.offsetY == 257)
        {
            refreshGiftStatus();
        }
    }

    /**
     * Only the share item does anything, yet every item returns true. Sharing needs the gift
     * field. Its name becomes the title and resource name, its description the content, and its id
     * fills the web link. The channel icon is the image when it is present and not empty;
     * otherwise a fixed icon is used. With no gift, an unknown-error toast is shown.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.share)
        {
            if (gift != null)
            {
                ShareHelper helper = ShareHelper.getInstance();
                PlatformParams shareParams = new PlatformParams();
                shareParams.setShareTitle(gift.getItemName());
                shareParams.setShareContent(gift.getDescription());
                shareParams.setShareWxLinkUrl(String.format(
                        "http://mall.example/detail_%d.html", Integer.valueOf(gift.getId())));
                if (gift.getChannelTO() != null && !TextUtils
                        .isEmpty(gift.getChannelTO().getIcon()))
                {
                    shareParams.setShareimageUrl(gift.getChannelTO().getIcon());
                }
                else
                {
                    shareParams.setShareimageUrl(
                            "https://img.example/android/new/game_image/74/374/icon.png");
                }
                shareParams.setShareType("share_type_webpage");
                shareParams.setShareResourceName(gift.getItemName());
                // Class.toString() gives "class " followed by the name, so this key differs from
                // getName(). The same string is stored in the helper's map and passed to the share
                // call.
                String key = GiftDetailActivity.class.toString();
                helper.paramsByPlatform.put(key, shareParams);
                helper.shareWithDefaultListener(GiftDetailActivity.class.toString());
            }
            else
            {
                ToastHelper.getInstance(this).showToast(R.string.unknow_error, 0);
            }
        }
        return true;
    }

    /**
     * Uses the common parameters without mid and adds giftBagId. With isHelping true, it posts to
     * GAB_GIFT_BOOK_COUNT on the encrypted base; otherwise it posts to the gift count URL. The
     * reply is parsed to the book count type and passed, with the flag and the gift, to
     * BookCountCallback2.
     */
    public static void requestGiftBagBookCount(GiftDetailActivity giftDetailActivity, GiftTO gift,
            boolean isHelping)
    {
        Map<String, String> params = ApiUrls.getCommonParams();
        HashMap<String, String> tmp = (HashMap<String, String>) params;
        // Keeps the signed-in user's mid out of this request; removing a key that is absent would
        // change nothing.
        if (tmp.get("mid") != null)
        {
            tmp.remove("mid");
        }
        tmp.put("giftBagId", String.valueOf(gift.getId()));
        Type type = new BookCountTypeToken(giftDetailActivity).getType();
        BaseRequest request = null;

        if (isHelping)
        {
            Uri encryptedUri = app.api2.ApiUrls.encryptedApiUri;
            String url = StringUtils.buildUrl(app.api2.ApiUrls.GAB_GIFT_BOOK_COUNT, encryptedUri);
            request = new TypedRequest<>(giftDetailActivity, url, params, type);
        }
        else
        {
            request = new TypedRequest<>(giftDetailActivity, ApiUrls.getGiftTaoCountUrl(),
                    params, type);
        }
        request.addListener(new BookCountCallback2(giftDetailActivity, giftDetailActivity,
                isHelping, gift));
        request.load();
    }
}
