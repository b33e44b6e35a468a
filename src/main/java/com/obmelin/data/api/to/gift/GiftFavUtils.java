/*
 * Sends gift requests through TypedRequest and turns each server outcome into UI. In
 * requestGrabGift, a bag gift opened from a BaseActivity goes straight to a local dialog. Any
 * other grab posts the gift id, plus captcha values when given, and the handler maps the outer and
 * inner result codes to a toast, a login prompt, a bind-phone prompt, a captcha, a role check or
 * an account dialog. State is shared through statics: ActivityHolder.activity hosts the prompts
 * and UiHelper.giftAccountDialog holds the account dialog. getGift and getInstalledIds build the
 * channel gift-list query and the installed resource ids.
 */
package com.obmelin.data.api.to.gift;

import android.content.Context;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import app.util.StringUtils;
import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.ResponseCallback;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.data.ResourceCache;
import app.download.model2.DownloadTask;
import app.gift.GiftBagDialog;
import app.gift.GiftUtils;
import app.ui.detail.GiftAccountDialog;
import app.geetest.GeetestResult;
import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.ExitDialogListener;
import app.ui.GiftGrabCallback;
import app.ui.PreferenceUtil;
import app.ui.UiUtils;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.mgmt.domain.Resource;
import com.obmelin.ui.BaseActivity;
import com.google.gson.reflect.TypeToken;

import app.ui.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GiftFavUtils {
    /**
     * Loads the gift list of one channel and sends it to giftHandler. The page size is
     * Integer.MAX_VALUE, so the whole list comes back as one page.
     */
    private static void getGift(Context context, boolean distinctRefId, int saleStatus, boolean pages, String channelId, ResponseCallback<DGPageableTO<GiftListTO, GiftTO>> giftHandler) {
        Map<String, String> params = ApiUrls.getPagedParams();
        params.put("channelId", channelId);
        // Both flags go out as the text true or false, and the sale status goes out as its decimal
        // text.
        params.put("distinctRefId", String.valueOf(distinctRefId));
        params.put("saleStatus", String.valueOf(saleStatus));
        params.put("ps", String.valueOf(Integer.MAX_VALUE));
        // An anonymous TypeToken subclass keeps the generic arguments, so the response parses as a
        // pageable of GiftListTO pages with GiftTO items.
        Type type = new TypeToken<DGPageableTO<GiftListTO, GiftTO>>() {
        }.getType();
        BaseRequest<DGPageableTO<GiftListTO, GiftTO>> request = new TypedRequest(context, ApiUrls.getGiftListUrl(), params, type);
        request.addListener(giftHandler);
        request.reload();
    }

    /**
     * Returns a comma-separated list of resource ids for installed packages whose first cached
     * resource has type id 5, for example 12,40,7, or an empty string when no package qualifies.
     */
    public static String getInstalledIds(Context context) {
        StringBuilder resId = new StringBuilder();
        List<DownloadTask> localPkgs = AppUtils.queryAllInstalled(context);
        if (localPkgs.size() == 0) {
            return "";
        }
        List<Resource> localResources = new ArrayList();
        for (DownloadTask task : localPkgs) {
            ArrayList<Resource> tmp = ResourceCache.getResourcesByPackage(context, task.key);
            // Only the first cached resource of each package is checked, and packages with no
            // cached resource are skipped.
            if (tmp.size() > 0 && 5 == tmp.get(0).getResourceTypeId()) {
                localResources.add(tmp.get(0));
            }
        }
        int N = localResources.size();
        if (N == 0) {
            return "";
        }
        for (int i = 0; i < N; i++) {
            Resource r = localResources.get(i);
            // Only the first id goes in without a leading comma, so ids 12 and 40 give 12,40 with
            // no trailing separator.
            if (i == 0) {
                resId.append(r.getResourceId());
            } else {
                resId.append(",").append(r.getResourceId());
            }
        }
        return resId.toString();
    }

    /**
     * Starts a grab for giftTO. result may be null, in which case no captcha parameters are sent.
     */
    public static void requestGrabGift(final Context context, final GiftTO giftTO, GeetestResult result) {
        // A bag gift takes the network path only when context is not a BaseActivity, because the
        // bag dialog needs that activity's fragment manager. Every other gift goes to the server.
        if (!giftTO.isBagGift() || !(context instanceof BaseActivity)) {
            Uri uri = app.api2.ApiUrls.encryptedApiUri;
            String url = StringUtils.concat(app.api2.ApiUrls.GIFT_GRAB, uri);
            Map<String, String> params = ApiUrls.getCommonParams();
            String giftId = String.valueOf(giftTO.getId());
            params.put("id", giftId);
            if (result != null) {
                params.put("geetest_challenge", result.challenge);
                params.put("geetest_validate", result.validate);
                params.put("geetest_seccode", result.seccode);
            }
            // The response is a DGBaseTO envelope whose data is a GiftAccountSingleTO, which has
            // its own code and a GiftAccountTO. Both levels are checked below.
            Type type = new TypeToken<DGBaseTO<GiftAccountSingleTO>>() {
            }.getType();
            BaseRequest<DGBaseTO<GiftAccountSingleTO>> request = new TypedRequest(context, url, params, type);
            request.addListener(new ResponseHandler<DGBaseTO<GiftAccountSingleTO>>(context) {
                public void onErrorResponse(VolleyError error) {
                    // A network or parse failure closes the pending dialog and shows the generic
                    // failure toast.
                    super.onErrorResponse(error);
                    UiHelper.dismissRecommendDialog();
                    UiHelper.showToast(DiguaApp.instance.getString(R.string.gift_tao_failed));
                }

                public void onResponse(DGBaseTO<GiftAccountSingleTO> response) {
                    super.onResponse(response);
                    // The pending dialog is closed before any branch, so it is removed on every
                    // outcome, including the early returns.
                    UiHelper.dismissRecommendDialog();
                    GiftAccountSingleTO giftAccountSingleTO = response.getData();
                    // The outer envelope is checked first: a 403 there asks the user to log in,
                    // and any other non-200 code or a missing body shows the failure toast.
                    if (response.getCode() != 200 || giftAccountSingleTO == null) {
                        if (response.getCode() == 403) {
                            UiUtils.showLoginPrompt(ActivityHolder.activity, true);
                            return;
                        } else {
                            UiHelper.showToast(DiguaApp.instance.getString(R.string.gift_tao_failed));
                            return;
                        }
                    }
                    if (giftAccountSingleTO.isSuccess()) {
                        GiftAccountTO giftAccountTO = giftAccountSingleTO.getData();
                        if (giftAccountTO != null) {
                            // Sets the KEY_STORAGEBOX_SERVER preference to true, then broadcasts a
                            // gift change for this channel and sale setting with the value 1.
                            PreferenceUtil.getInstance(DiguaApp.instance.getApplicationContext()).prefs.edit().putBoolean("KEY_STORAGEBOX_SERVER", true).apply();
                            GiftUtils.sendGiftChangeBroadcast(giftAccountTO.getChannelId(), giftAccountTO.getSaleSettingId(), 1);
                            ExitDialogListener onDialogCallback;
                            // An account dialog still attached from an earlier grab is dismissed
                            // before the static slot is replaced, so only the new dialog stays
                            // shown.
                            if (UiHelper.giftAccountDialog != null && UiHelper.giftAccountDialog.isAdded()) {
                                UiHelper.giftAccountDialog.dismiss();
                            }
                            UiHelper.giftAccountDialog = new GiftAccountDialog();
                            UiHelper.giftAccountDialog.contentText = DiguaApp.instance.getString(R.string.gift_tao_success);
                            // Both buttons share ExitDialogListener.INSTANCE and differ only in
                            // their text.
                            onDialogCallback = ExitDialogListener.INSTANCE;
                            UiHelper.giftAccountDialog.negativeTextRes = R.string.gift_account_dialog_close;
                            UiHelper.giftAccountDialog.negativeListener = onDialogCallback;
                            UiHelper.giftAccountDialog.positiveTextRes = R.string.gift_account_dialog_ok;
                            UiHelper.giftAccountDialog.positiveListener = onDialogCallback;
                            if (!UiHelper.giftAccountDialog.isAdded() && ActivityHolder.activity instanceof AppCompatActivity) {
                                // The new dialog gets a one-element list that holds just this
                                // account.
                                ArrayList<GiftAccountTO> giftAccountTOList = new ArrayList<>(1);
                                giftAccountTOList.add(giftAccountTO);
                                UiHelper.giftAccountDialog.giftAccounts = giftAccountTOList;
                                // The check above skips the dialog when no AppCompatActivity is
                                // shown (the user left), so this cast holds.
                                UiHelper.giftAccountDialog.show(((AppCompatActivity) ActivityHolder.activity).getSupportFragmentManager(), "tao");
                                return;
                            }
                            return;
                        }
                        return;
                    } else if (giftAccountSingleTO.getCode() == 500) {
                        UiHelper.showToast(DiguaApp.instance.getString(R.string.gift_tao_none));
                        return;
                    } else if (giftAccountSingleTO.getCode() == 403) {
                        // An inner 403 is handled like the outer one, with a login prompt on the
                        // current activity.
                        UiUtils.showLoginPrompt(ActivityHolder.activity, true);
                        return;
                    } else if (giftAccountSingleTO.getCode() == GiftAccountSingleTO.CODE_NEED_BIND_PHONE) {
                        UiHelper.showBindPhonePrompt(R.string.bind_phone_required);
                        return;
                    } else if (giftAccountSingleTO.getCode() == GiftAccountSingleTO.CODE_NEED_GT_VEVIRY) {
                        // Code 4000002 asks for a captcha. The challenge data comes from the inner
                        // account object, a gtSuccess of 1 is passed as true, and the captcha
                        // result goes to a GiftGrabCallback built around the same gift.
                        GiftTO mGiftTO = giftTO;
                        GiftAccountTO giftAccountTO = giftAccountSingleTO.getData();
                        GiftGrabCallback giftGrabCallback = new GiftGrabCallback(mGiftTO);
                        UiHelper.showGeetestDialog(ActivityHolder.activity, giftAccountTO.getGt(), giftAccountTO.getGtChallenge(), giftAccountTO.getGtSuccess() == 1, giftGrabCallback);
                        return;
                    } else if (giftAccountSingleTO.getCode() == GiftAccountSingleTO.CODE_CHECK_ROLE_FAILED) {
                        // The role check uses the gift's channel id and package name, and it runs
                        // against the context that was passed in rather than
                        // ActivityHolder.activity.
                        UiHelper.showRoleCheckDialog(context, giftTO.getChannelTO().getId(), giftTO.getChannelTO().getPkgName());
                        return;
                    } else {
                        UiHelper.showErrorInfo(giftAccountSingleTO.getErrorInfo());
                        return;
                    }
                }
            });
            request.reload();
            return;
        }
        // This is reached only for a bag gift with a BaseActivity context. No request is sent, and
        // GiftBagDialog is shown with the tag roleDialog.
        new GiftBagDialog(giftTO).show(((BaseActivity) context).getSupportFragmentManager(), "roleDialog");
    }
}
