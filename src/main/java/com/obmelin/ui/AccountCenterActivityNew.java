/*
 * Runs an Android account-center screen. It binds the signed-in user's profile, VIP badge,
 * currency counts, sign-in state and message count onto views looked up in onCreate, and it sends
 * taps on the registered views through one onClick switch. Each tap opens a screen or web page, or
 * asks the user to log in. Data reaches the screen two ways: typed network requests whose
 * listeners write into the activity's fields and views, and EventBus events handled by the
 * onEventMainThread overloads, which rebind the user, recount messages or reload sign-in state.
 * currentUser, signInStatus, signedIn, hasNotice, systemMessage and chatMsgCount are shared by
 * both paths, so methods that read currentUser expect it to be copied from AccountManager first.
 * The activity registers for sticky events in onCreate and unregisters in onDestroy.
 */
package com.obmelin.ui;

import de.greenrobot.event.EventBus;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import account.UserDbHelper;
import app.util.StringUtils;
import app.account.AccountManager;
import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.PagedRequest;
import app.data.request.ResponseCallback;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.download.model.TaskType;
import app.event.BitmapHolder;
import app.event.ListParams;
import app.event.Sentinel;
import app.event.UserHolder;
import app.ui.callbacks.AccountCenterLongClickListener;
import app.ui.callbacks.AccountInfoResponseListener;
import app.ui.callbacks.AvatarCompressRunnable;
import app.ui.callbacks.LoginDialogListener;
import app.ui.callbacks.MissionRewardOrderComparator;
import app.ui.callbacks.ShareLoginDialogListener;
import app.ui.callbacks.ShareResultRunnable;
import app.ui.detail.CustomAlertDialog;
import app.geetest.UiHelper;
import com.obmelin.ui.widget.SignDialogActivity;
import app.ui.AppUtils;
import app.ui.DialogHelper;
import app.ui.EventTracker;
import app.ui.PreferenceUtil;
import app.ui.ShareHelper;
import app.ui.ToastHelper;
import app.ui.ToastManager;
import app.ui.UiUtils;
import app.ui.UpgradeManager;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.account.LoginActivity;
import com.obmelin.account.MsgActivity;
import com.obmelin.account.center.AccountCenterShareActivity;
import com.obmelin.account.center.MyFavoriteActivity;
import com.obmelin.account.center.PersonalAwardActivity;
import com.obmelin.data.api.to.AccountMissionTO;
import com.obmelin.data.api.to.ChatMsgTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.MissionRewardTO;
import com.obmelin.data.api.to.MissionTO;
import com.obmelin.data.api.to.ResourceListTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.api.to.SignInMissionTO;
import com.obmelin.data.api.to.SignInStatusTO;
import com.obmelin.data.api.to.message.PullItemPage;
import com.obmelin.data.api.to.message.PullItemTO;
import com.obmelin.data.api.to.message.PullSystemMessageTO;
import com.obmelin.gift.GiftActivity;
import com.obmelin.ui.widget.item.DiscoveryMenuItem;
import com.dorrevik.accountshare.UserTO;
import com.dorrevik.sharesdk.PlatformParams;
import com.dorrevik.sharesdk.ShareListener;
import com.obmelin.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountCenterActivityNew extends BaseActivity implements View.OnClickListener {
    public final static int ZERO = 0;
    /**
     * Created in onCreate. doSignIn shows it, and both the response and error callbacks of the
     * sign-in request dismiss it.
     */
    public DialogHelper loadingDialog;
    public TextView regDayView;
    /**
     * Last status returned by a successful loadSignInStatus. It stays null until then, and the
     * sign-in tap checks for null to decide whether the status must be fetched first.
     */
    public SignInStatusTO signInStatus;
    /**
     * Starts true, so a sign-in tap before any status has arrived takes the signed-in branch. That
     * branch sees signInStatus is null and calls loadSignInStatus(true), which signs in if the
     * server says the user has not.
     */
    public boolean signedIn = true;

    public ImageView certView;
    public LinearLayout recommendLayout;
    public TextView nicknameView, levelView, messageCountView,
            signInView, beansView, goldView, couponView;
    public ImageView avatarView, vipIconView, noticeDot;
    public DiscoveryMenuItem statsItem, noticeItem, missionItem;
    /**
     * Read only by updateNoticeDot together with AccountManager.loggedIn. refreshMessageCount sets
     * it, and the clearing event in the ListParams handler resets it to false.
     */
    public boolean hasNotice;
    public UserTO currentUser;
    /**
     * Holds the last positive unread chat count seen by the ChatMsgTO handler. A zero or negative
     * count is never stored here.
     */
    public int chatMsgCount;
    /**
     * Latest system-message page accepted by the PullSystemMessageTO handler; refreshMessageCount
     * walks its items.
     */
    public PullSystemMessageTO systemMessage;
    /**
     * Formatted points text, set only when a status response reports the user as already signed
     * in.
     */
    public String signInCountText = null;

    /**
     * The dialog path needs two things: the first-login flag from AccountManager and a last-login
     * user in the local user database. The dialog lets the user continue with the stored account
     * or log in with a new one. Without either, LoginActivity is started for result, with request
     * code 2000 and the same value as its ACTION extra.
     */
    public final void promptLogin() {
        UserTO lastUser = UserDbHelper.getInstance(DiguaApp.instance).getLastLoginUser();
        if (AccountManager.isFirstLogin(this) && lastUser != null) {
            CustomAlertDialog dialog = new CustomAlertDialog(this);
            dialog.setTitle(R.string.prompt);
            String content = getString(R.string.login_tip_last_account, lastUser.getUserName());
            dialog.setMessageText(content);
            dialog.setPositiveButton(R.string.input_changtime, new ShareLoginDialogListener(this));
            dialog.setNegativeButton(R.string.login_new_count, new LoginDialogListener(this));
            dialog.show();
        } else {
            Intent i = new Intent(this, LoginActivity.class);
            i.putExtra("ACTION", 2000);
            startActivityForResult(i, 2000);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the dot's space in the layout, so showing or hiding it does
     * not shift nearby views.
     */
    public final void updateNoticeDot() {
        noticeDot.setVisibility((AccountManager.loggedIn && hasNotice) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Asks for the first page of the current user's installed games and shows up to four icons.
     * With no bound user it returns at once and sends nothing, because the request needs the
     * user's mid.
     */
    public final void loadRecommendedGames() {
        if (currentUser == null) {
            return;
        }
        Map<String, String> params = ApiUrls.getPagedParamsBasic();
        params.put("mid", currentUser.getMid() + "");
        // The anonymous TypeToken subclass keeps the full generic type, including both type
        // arguments, so the response can be parsed into the nested pageable type.
        Type type = new TypeToken<DGPageableTO<ResourceListTO, ResourceTO>>() {
            /*no op*/
        }.getType();
        PagedRequest<DGPageableTO<ResourceListTO, ResourceTO>, ResourceTO> request = new PagedRequest<>(this, ApiUrls.getUserInstalledUrl(), params, type);
        request.addListener(new ResponseCallback<DGPageableTO<ResourceListTO, ResourceTO>>() {

            @Override
            public void onResponse(DGPageableTO<ResourceListTO, ResourceTO> response) {
                // The answer can arrive after the activity is destroyed. Views must not be touched
                // then, so the callback stops.
                if (hasDestroyed()) {
                    return;
                }
                if (response.isSuccess()) {
                    List<ResourceTO> list = response.getList();
                    if (list == null || list.isEmpty()) {
                        recommendLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Old items are removed first so that a reload, such as one after a login
                        // event, replaces the icons instead of adding to them.
                        recommendLayout.removeAllViews();
                        recommendLayout.setVisibility(View.VISIBLE);
                        // Caps the row at four. For example, ten games give four icons, and two
                        // games give two.
                        int max = Math.min(4, list.size());
                        for (int i = 0; i < max; i++) {
                            View recommendlayout = LayoutInflater.from(AccountCenterActivityNew.this).inflate(R.layout.account_center_recommendlayout_item, null);
                            // Each item view carries its ResourceTO as its tag. The view is added
                            // to the row before its icon image is requested.
                            recommendlayout.setTag(list.get(i));
                            ImageView iconView = (ImageView) recommendlayout.findViewById(R.id.icon);
                            recommendLayout.addView(recommendlayout);
                            UiHelper.loadImageDefault(AccountCenterActivityNew.this, iconView, list.get(i).getIconUrl());
                        }
                    }
                }
            }

            // Network failures leave the row as it was.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        request.reload();
    }

    /**
     * Fetches the account's current mission. If there is one and its status is not 1, it writes a
     * "+" line naming the rewards into missionItem. A null, failed or empty answer, or a mission
     * with status 1, clears the item's content instead.
     */
    public final void loadMissionRewards() {
        Type type = new TypeToken<DGBaseTO<AccountMissionTO>>() {
            /* no-op */
        }.getType();
        // The request path is the share-client URI joined with the encrypted-API suffix. The
        // sign-in methods build their paths the same way.
        String uri = StringUtils.concat(app.api2.ApiUrls.shareClientUri, app.api2.ApiUrls.encryptedApiUri);
        BaseRequest<DGBaseTO<AccountMissionTO>> request = new TypedRequest<>(this, uri, null, type);
        request.addListener(new ResponseCallback<DGBaseTO<AccountMissionTO>>() {
            @Override
            public void onResponse(DGBaseTO<AccountMissionTO> response) {
                if (response == null || !response.isSuccess()) {
                    missionItem.setContent(null);
                    return;
                }
                final AccountMissionTO accountMissionTO = response.getData();
                if (accountMissionTO == null) {
                    missionItem.setContent(null);
                    return;
                }
                MissionTO missionTO = accountMissionTO.getMission();
                // A mission with status 1 is handled exactly like having no mission: the content
                // is cleared.
                if (missionTO == null || missionTO.getStatus() == 1) {
                    missionItem.setContent(null);
                    return;
                }
                // The local variable shadows the field but refers to the same view.
                DiscoveryMenuItem missionItem = AccountCenterActivityNew.this.missionItem;
                List<MissionRewardTO> missionRewards = missionTO.getMissionRewardTOs();
                // Sets a display order from the reward type, from 1 for lucky money to 6 for
                // score. A type not listed keeps the order value it already had.
                // MissionRewardOrderComparator then uses these values when sorting the list in
                // place.
                for (MissionRewardTO missionReward : missionRewards) {
                    if (missionReward.getRewardType().equals("WEBCHAT_LUCKY_MONEY")) {
                        missionReward.setOrder(1);
                    } else if (missionReward.getRewardType().equals("DAI_JIN_QUAN")) {
                        missionReward.setOrder(2);
                    } else if (missionReward.getRewardType().equals("SPECIAL_REWARD")) {
                        missionReward.setOrder(3);
                    } else if (missionReward.getRewardType().equals("LE_DOU")) {
                        missionReward.setOrder(4);
                    } else if (missionReward.getRewardType().equals("WEALTH")) {
                        missionReward.setOrder(5);
                    } else if (missionReward.getRewardType().equals("SCORE")) {
                        missionReward.setOrder(6);
                    }
                }
                Collections.sort(missionRewards, new MissionRewardOrderComparator());
                // Builds text such as "+ A B": a leading "+", then a space and the reward text for
                // each reward. With an empty list the content is just "+".
                StringBuilder builder = new StringBuilder();
                builder.append("+");
                if (missionRewards.size() > 0) {
                    for (MissionRewardTO missionReward : missionRewards) {
                        builder.append(" ").append(UiHelper.getRewardText(AccountCenterActivityNew.this,
                                missionReward.getRewardType(), missionReward.getRewardProp()));
                    }
                }
                missionItem.setContentText(builder.toString(), getResources().getColor(R.color.white));
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        request.reload();
    }

    /**
     * With prompt true the call is interactive: a 403 answer shows a login prompt, an unsigned
     * status starts doSignIn at once, and a network error shows a toast. With prompt false only
     * the fields and the sign-in label change, so refreshes do not start a sign-in.
     */
    public final void loadSignInStatus(final boolean prompt) {
        final String uri = StringUtils.concat(app.api2.ApiUrls.SIGNATURE_STATUS_URI, app.api2.ApiUrls.encryptedApiUri);
        Type type = new TypeToken<DGBaseTO<SignInStatusTO>>(){
            /* no-op */
        }.getType();
        BaseRequest<DGBaseTO<SignInStatusTO>> request = new TypedRequest<>(this, uri, null, type);
        request.addListener(new ResponseHandler<DGBaseTO<SignInStatusTO>>(this) {

            @Override
            public void onResponse(DGBaseTO<SignInStatusTO> response) {
                if (response == null) {
                    return;
                } else if (!response.isSuccess()) {
                    if (prompt && response.getCode() == 403) {
                        UiUtils.showLoginPrompt(AccountCenterActivityNew.this, true);
                    }
                } else {
                    // On success the data is read without a null check, and signedIn is updated
                    // from it.
                    signInStatus = response.getData();
                    signedIn = signInStatus.isSignInStatus();
                    if (!signedIn) {
                        // signedIn is now false, so the next tap on this label goes straight to
                        // doSignIn.
                        signInView.setText(getString(R.string.sign_in_action));
                        if (prompt) {
                            doSignIn();
                        }
                    } else {
                        // The count becomes the points label. For example, a count of 5 is passed
                        // as "5" into the points_text format, and the result is also kept in
                        // signInCountText.
                        signInCountText = String.valueOf(signInStatus.getSignInResult().getCount());
                        signInCountText = getString(R.string.points_text, signInCountText);
                        signInView.setText(signInCountText);
                    }
                }
            }


            @Override
            public void onErrorResponse(VolleyError error) {
                if (prompt) {
                    ToastHelper toastHelper = ToastHelper.getInstance(AccountCenterActivityNew.this);
                    String text = getString(R.string.network_unavailable);
                    // Any exception while showing the toast is swallowed, so a toast failure
                    // cannot break the callback.
                    try {
                        toastHelper.showToastText(text, Toast.LENGTH_SHORT);
                    } catch (Exception e) {
                        // a failed toast is not reported
                    }
                }
            }

        });
        request.reload();
    }

    /**
     * Shows the loading dialog, sends the sign-in request, and on success updates the label and
     * opens the result dialog screen. A failed answer or a network error only shows a toast.
     */
    public final void doSignIn() {

        String investStr = getString(R.string.signature);

        loadingDialog.showMessage(investStr);

        String uri = StringUtils.concat(app.api2.ApiUrls.SIGNATURE_URI, app.api2.ApiUrls.encryptedApiUri);
        // This TypeToken uses an empty instance-initializer block instead of a comment body; it
        // captures the generic type the same way.
        Type type = new TypeToken<DGBaseTO<SignInMissionTO>>() {
            {/* no-op */}
        }.getType();
        BaseRequest<DGBaseTO<SignInMissionTO>> request = new TypedRequest<>(AccountCenterActivityNew.this, uri, null, type);
        request.addListener(new ResponseHandler<DGBaseTO<SignInMissionTO>>(AccountCenterActivityNew.this) {

            @Override
            public void onResponse(DGBaseTO<SignInMissionTO> response) {
                // The base handler runs first. The dialog is dismissed before any branch, so no
                // early return can leave it on screen.
                super.onResponse(response);
                loadingDialog.dismiss();
                if (response != null && response.isSuccess()) {
                    final SignInMissionTO data = response.getData();
                    // When the result marks today as already signed ("1"), nothing more happens:
                    // no toast and no label change.
                    if ("1".equals(data.getSignInResult().getTodaySigned())) {
                        return;
                    }
                    // Result code -15 shows the server's own message as a toast and stops there,
                    // leaving signedIn unchanged.
                    if (response.getData().getSignInResult().getCode() == -15) {
                        ToastHelper toastHelper = ToastHelper.getInstance(AccountCenterActivityNew.this);
                        String msg = response.getData().getSignInResult().getMsg();
                        try {
                            toastHelper.showToastText(msg, Toast.LENGTH_SHORT);
                        } catch (Exception e) {
                            // a failed toast is not reported
                        }
                        return;
                    }
                    // If the activity is finishing, the success toast, the label update and the
                    // result screen are all skipped.
                    if (isFinishing()) {
                        return;
                    }
                    ToastHelper toastHelper = ToastHelper.getInstance(AccountCenterActivityNew.this);
                    String successText = getString(R.string.signInSuccess);
                    try {
                        toastHelper.showToastText(successText, Toast.LENGTH_SHORT);
                    } catch (Exception e) {
                        // a failed toast is not reported
                    }

                    String count = data.getSignInResult().getCount();
                    String txt = getString(R.string.points_text, count);
                    // The points text is cut with an ellipsis at the end so it fits 85dp,
                    // converted to pixels for the label's paint.
                    signInView.setText(TextUtils.ellipsize(txt, signInView.getPaint(), DiguaApp.dpToPixel(AccountCenterActivityNew.this, 85.0F), TextUtils.TruncateAt.END));
                    signedIn = true;
                    // signedIn is set before the quiet status reload. Passing false means the
                    // reload cannot call doSignIn again, even if the server still reports the user
                    // as unsigned.
                    loadSignInStatus(false);

                    // The result dialog is opened after the text update so it appears above the
                    // refreshed screen.
                    Intent signIntent = new Intent(AccountCenterActivityNew.this, SignDialogActivity.class);
                    // The result screen receives the mission data, the nickname and the mid.
                    // AccountManager.currentUser must be non-null here.
                    signIntent.putExtra("Mission", data);
                    signIntent.putExtra("nickName", AccountManager.currentUser.getNickName());
                    signIntent.putExtra("mid", AccountManager.getUserMidString());
                    startActivity(signIntent);
                } else {
                    // This branch covers both a null response and one that is not successful.
                    ToastHelper toastHelper = ToastHelper.getInstance(AccountCenterActivityNew.this);
                    String failText = getString(R.string.signInFail);
                    try {
                        toastHelper.showToastText(failText, Toast.LENGTH_SHORT);
                    } catch (Exception e) {
                        // a failed toast is not reported
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The loading dialog is dismissed here as well, so a network failure does not
                // leave it showing.
                super.onErrorResponse(error);
                loadingDialog.dismiss();
                ToastHelper toastHelper = ToastHelper.getInstance(AccountCenterActivityNew.this);
                String text = getString(R.string.network_unavailable);
                try {
                    toastHelper.showToastText(text, Toast.LENGTH_SHORT);
                } catch (Exception e) {
                    // a failed toast is not reported
                }
            }

        });
        request.reload();
    }

    /**
     * When logged in, the user's icon URL is passed to the loader together with the stored
     * avatar-update time, which is an empty string if none was saved. Otherwise the default avatar
     * drawable is set.
     */
    public final void loadAvatar() {
        if (AccountManager.loggedIn) {
            SharedPreferences sharedPreference = PreferenceUtil.getInstance(DiguaApp.instance).preferences;
            String updateTime = sharedPreference.getString("KEY_UPDATE_AVATAR", "");
            UiHelper.loadImageWithTransform(this, avatarView, AccountManager.getUserIcon(), R.drawable.account__avatar_default_bg, updateTime);
        } else {
            avatarView.setImageResource(R.drawable.account__avatar_default_bg);
        }
    }

    /**
     * Adds the system messages in the listed categories to the unread chat count and shows the
     * total. For example, two matching system messages and three unread chats give the "you have 5
     * messages" text, and a total of 0 gives the no-message text.
     */
    public final void refreshMessageCount() {
        int sysCount = 0;
        hasNotice = false;
        if (systemMessage != null) {
            PullItemPage res = systemMessage.getRes();
            if (res != null && res.getTotalCount() > 0) {
                // Items are walked only when the page exists and reports a total above zero. Each
                // item whose category appears in either list counts once, and other categories are
                // ignored. For example, categories 4, 7 and 110 give sysCount 2.
                for (PullItemTO msg : res.getDatas()) {
                    int category = msg.getSystemMessage().getBusinessCategory();
                    if (category == 4 || category == 100 || category == 131
                            || category == 101
                            || category == 103) {
                        sysCount++;
                    } else if (category == 2 || category == 102 || category == 132
                            || category == 114
                            || category == 110) {
                        sysCount++;
                    }
                }
            }
        }
        // The unread chat count comes from AppUtils for the current user's mid, not from
        // chatMsgCount.
        int chatCount = AppUtils.countUnreadMessages(this, AccountManager.getUserMid());
        if (sysCount > 0 || chatCount > 0 || chatMsgCount > 0) {
            hasNotice = true;
        }
        int count = sysCount + chatCount;
        if (count == 0) {
            messageCountView.setText(R.string.no_message);
        } else {
            messageCountView.setText(getString(R.string.you_have_message_count, count));
        }
        // The final value is simply whether the shown total is non-zero, so the dot matches the
        // count text. updateNoticeDot then applies it.
        hasNotice = count != 0;
        updateNoticeDot();
    }

    /**
     * currentUser must be set before this call, since its mid and token go into the request without
     * a null check.
     */
    public final void refreshUserInfo() {
        String url = ApiUrls.getUserInfoUrl();
        // Base parameters come from the optional paged set. The mid is sent both as mid and as
        // userId, together with the user's token.
        Map<String, String> params = ApiUrls.getOptionalPagedParams(false);
        params.put("mid", currentUser.getMid() + "");
        params.put("userId", currentUser.getMid() + "");
        params.put("token", currentUser.getToken());
        // Sends "true" or "false" depending on whether the device has usage-access settings.
        params.put("useaccessOption", String.valueOf(AppUtils.hasUsageAccessSettings(this)));
        Type type = new TypeToken<DGBaseTO<UserTO>>() {
            /*no-op*/
        }.getType();
        BaseRequest<DGBaseTO<UserTO>> request = new TypedRequest<>(this, url, params, type);
        request.addListener(new ResponseHandler<DGBaseTO<UserTO>>(this) {

            @Override
            public void onResponse(DGBaseTO<UserTO> response) {
                if (hasDestroyed() || response == null) {
                    return;
                }
                // A 403 answer shows a login prompt and leaves currentUser unchanged.
                if (response.getCode() == 403) {
                    UiUtils.showLoginPrompt(AccountCenterActivityNew.this, true);
                    return;
                } else if (!response.isSuccess()) {
                    return;
                }
                UserTO newInfo = response.getData();
                // Only an answer with an empty error message is merged. The listed fields are
                // copied onto the existing currentUser object rather than replacing it, so fields
                // not listed, such as the nickname and token, keep their values.
                if (currentUser != null && newInfo != null && TextUtils.isEmpty(newInfo.getErrorMsg())) {
                    currentUser.setFollowNum(newInfo.getFollowNum());
                    currentUser.setFansNum(newInfo.getFansNum());
                    currentUser.setMissionCount(newInfo.getMissionCount());
                    currentUser.setIdentType(newInfo.getIdentType());
                    currentUser.setBeans(newInfo.getBeans());
                    currentUser.setCoupon(newInfo.getCoupon());
                    currentUser.setVipLevel(newInfo.getVipLevel());
                    currentUser.setVipPoint(newInfo.getVipPoint());
                    currentUser.setNextLevelPoint(newInfo.getNextLevelPoint());
                    currentUser.setVipType(newInfo.getVipType());
                    currentUser.setIdents(newInfo.getIdents());
                    currentUser.setBindPhone(newInfo.isBindPhone());
                    currentUser.setIsVip(newInfo.getIsVip());
                    currentUser.setCountUserComment(newInfo.getCountUserComment());
                    currentUser.setCountUserMedal(newInfo.getCountUserMedal());
                    currentUser.setCountUserPost(newInfo.getCountUserPost());
                    currentUser.setDownGameNum(newInfo.getDownGameNum());
                    currentUser.setRegDay(newInfo.getRegDay());
                    currentUser.setCertificationId(newInfo.getCertificationId());
                    currentUser.setCertificationInfo(newInfo.getCertificationInfo());
                    UserHolder event = new UserHolder(currentUser);
                    // Posting the updated user reaches this activity's own UserHolder handler,
                    // which rebinds the header through bindUserInfo.
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        request.reload();
    }

    /**
     * A null user gives the logged-out look: hidden level, registration day, certification and VIP
     * views, and default texts and avatar. A non-null user fills all of these. The second check at
     * the end shows or hides the stats row and currency counts in the same way.
     */
    public final void bindUserInfo(UserTO user) {
        if (user == null) {
            levelView.setVisibility(View.GONE);
            regDayView.setVisibility(View.GONE);
            certView.setVisibility(View.GONE);
            nicknameView.setText(R.string.login_or_regist);
            signInView.setText(R.string.sign_in_action);
            avatarView.setImageResource(R.drawable.account__avatar_default_bg);
            vipIconView.setVisibility(View.GONE);
            messageCountView.setText(R.string.no_message);
        } else {
            levelView.setVisibility(View.VISIBLE);
            regDayView.setVisibility(View.VISIBLE);
            certView.setVisibility(View.VISIBLE);
            String regTime = getString(R.string.user_regtime, user.getRegDay());
            SpannableString format = new SpannableString(regTime);
            // Colors from index 6 up to, but not including, the last character. For a 12-character
            // text that is indices 6 to 10. The formatted text must be at least 7 characters long,
            // or setSpan throws because the end would come before the start.
            format.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.detail_red)), 6, format.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            regDayView.setText(format);
            nicknameView.setText(user.getNickName());
            levelView.setText(String.valueOf(user.getLevel()));
            // badge drawables follow their base id, one per level from 1 to 8
            int vipImage = 0;
            //VIP类型
            if (TextUtils.isEmpty(user.getVipType()) || TextUtils.equals(user.getVipType(), "VIP")) {
                if (user.getVipLevel() > 0 && user.getVipLevel() <= 8) {
                    vipImage = R.drawable.vip_level_0 + user.getVipLevel();
                } else {
                    vipImage = R.drawable.vip_level_0;
                }
            } else if (TextUtils.equals(user.getVipType(), "SVIP")) {
                if (user.getVipLevel() > 0 && user.getVipLevel() <= 8) {
                    vipImage = R.drawable.svip_level_0 + user.getVipLevel();
                } else {
                    vipImage = R.drawable.svip_level_0;
                }
            }
            vipIconView.setVisibility(View.VISIBLE);
            vipIconView.setImageResource(vipImage);

            // The certification icon was made visible above; here it is hidden again unless the
            // user is certified.
            if (user.isCert()) {
                certView.setVisibility(View.VISIBLE);
            } else {
                certView.setVisibility(View.GONE);
            }
        }
        // The stats item, the third header row and its divider are shown only for a user. The
        // bean, gold and coupon counts are formatted by UiUtils only in that case.
        if (user != null) {
            statsItem.setVisibility(View.VISIBLE);
            this.findViewById(R.id.headlayout_three).setVisibility(View.VISIBLE);
            this.findViewById(R.id.headlayout_three_divider).setVisibility(View.VISIBLE);
            beansView.setText(UiUtils.formatCount(this, user.getBeans()));
            goldView.setText(UiUtils.formatCount(this, user.getGoldCount()));
            couponView.setText(UiUtils.formatCount(this, user.getCoupon()));
        } else {
            statsItem.setVisibility(View.GONE);
            this.findViewById(R.id.headlayout_three).setVisibility(View.GONE);
            this.findViewById(R.id.headlayout_three_divider).setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 258 is the one the customer-service entry in onClick uses when it opens its
        // web page. On return, the user is re-read from AccountManager and the header, games,
        // sign-in status, mission rewards and dot are all refreshed.
        if (requestCode == 258) {
            currentUser = AccountManager.currentUser;
            bindUserInfo(currentUser);
            loadRecommendedGames();
            loadSignInStatus(false);
            loadMissionRewards();
            updateNoticeDot();
        }

        // Request code 2010 is used when the ListParams handler logs out and opens the login
        // screen. If that login is cancelled, this screen closes.
        if (resultCode == RESULT_CANCELED && requestCode == 2010) {
            this.finish();
        }

    }

    @Override
    public void onClick(View v) {
        // Taps that come too quickly after the previous one are dropped before any branch runs.
        if (AppUtils.isFastRepeatClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_my_game:
                if (AccountManager.loggedIn) {
                    Map<String, String> params = new HashMap<String, String>();
                    // currentUser was copied from AccountManager in onCreate or by a later event.
                    // This case reads it without a null check.
                    params.put("mid", currentUser.getMid() + "");
                    UiHelper.showGameList(this, getResources().getString(R.string.account_info_all_game), ApiUrls.getUserInstalledUrl(), params);
                    EventTracker.logEvent("view", "mygame", null, null);
                } else {
                    promptLogin();
                }
                break;

            case R.id.btn_my_game_gift:
                if (AccountManager.loggedIn) {
                    Intent intent = new Intent(AccountCenterActivityNew.this, GiftActivity.class);
                    startActivity(intent);
                    EventTracker.logEvent("view", "game_gift", null, null);
                } else {
                    promptLogin();
                }
                break;

            case R.id.btn_set:
                Intent i = new Intent();
                i.setClass(this, AboutActivity.class);
                startActivity(i);
                EventTracker.logEvent("view", "app_about", null, null);
                break;

            case R.id.btn_share:
                // The share flow begins on a new thread running AvatarCompressRunnable, off the
                // main thread.
                new Thread(new AvatarCompressRunnable(this)).start();
                EventTracker.logEvent("view", "app_share", null, null);
                break;

            case R.id.nickNameTV:
            case R.id.avatarView:
            case R.id.detailItemLayout:
                if (AccountManager.loggedIn) {
                    UiHelper.openUserSpace(this, AccountManager.getUserMid(),
                            currentUser.getIcon(), currentUser.getNickName());
                    EventTracker.logEvent("view", "myspace", null, null);
                } else {
                    promptLogin();
                }
                break;

            case R.id.ivVipLogo:
            case R.id.v_vip:
                if (AccountManager.loggedIn) {
                    String vipInfo = AccountManager.currentUser.getToken();
                    // The user's token goes into buildOauthUrl together with the page address, so
                    // the web page opens for this account. The wallet, bean, gold and coupon cases
                    // below do the same.
                    String vipUrl = ApiUrls.buildOauthUrl("https://vip.gamestore.example/tyk", vipInfo);
                    UiHelper.openWeb(this, "", vipUrl);
                    EventTracker.logEvent("view", "app_vip", null, null);
                } else {
                    promptLogin();
                }
                break;

            // The certification help page opens whether or not the user is logged in.
            case R.id.certIcon:
                UiHelper.openWeb(this, getString(R.string.ident_hint),
                        "https://api2014.gamestore.example/networkstatus//ident/index.html");
                break;

            case R.id.btn_mission:
                if (AccountManager.loggedIn) {
                    String userInfo = AccountManager.currentUser.getToken();
                    String signUrl = ApiUrls.buildOauthUrl("https://paysrv.gamestore.example/act/wap_gocenter.do", userInfo);
                    UiHelper.openWeb(this, getString(R.string.my_wallet), signUrl);
                    EventTracker.logEvent("view", "wallet", null, null);
                } else {
                    promptLogin();
                }
                break;

            case R.id.msgItemLayout:
                if (AccountManager.loggedIn) {
                    Intent msgIntent = new Intent(this, MsgActivity.class);
                    startActivity(msgIntent);
                    EventTracker.logEvent("view", "app_message", null, null);
                } else {
                    promptLogin();
                }
                break;

            case R.id.btn_appointment:
                if (AccountManager.loggedIn) {
                    Intent bookingIntent = new Intent(this, MyAppointmentActivity.class);
                    startActivity(bookingIntent);
                    EventTracker.logEvent("view", "mygame_booking", null, null);
                } else {
                    promptLogin();
                }
                break;

            case R.id.account_center_vip_entry:
                if (AccountManager.loggedIn) {
                    Intent awardIntent = new Intent(this, PersonalAwardActivity.class);
                    startActivity(awardIntent);
                    EventTracker.logEvent("view", "prize", null, null);
                } else {
                    promptLogin();
                }
                break;

            case R.id.btn_discovery:
                if (AccountManager.loggedIn) {
                    Intent welfareIntent = new Intent(this, WelfareActivity.class);
                    startActivity(welfareIntent);
                    EventTracker.logEvent("view", "gift_center", null, null);
                } else {
                    promptLogin();
                }
                break;

            case R.id.btn_favorite:
                if (AccountManager.loggedIn) {
                    Intent favIntent = new Intent(this, MyFavoriteActivity.class);
                    Bundle extras = new Bundle();
                    extras.putLong("JUMP_TARGET_MID", 0);
                    extras.putBoolean("AUTHORITY_CHECK_FLAG", true);
                    favIntent.putExtras(extras);
                    startActivity(favIntent);
                    EventTracker.logEvent("view", "collection", null, null);
                } else {
                    promptLogin();
                }
                break;

            // If the user is logged in and already signed in, the tap either fetches the status
            // with prompting (when none has been loaded) or opens the sign-in result page. If the
            // user is not signed in, it signs in directly.
            case R.id.sign_in_place:
                if (AccountManager.loggedIn) {
                    if (signedIn) {
                        if (signInStatus == null || signInStatus.getSignInResult() == null) {
                            loadSignInStatus(true);
                            break;
                        }
                        UiHelper.openWeb(this, getString(R.string.signInResult), ApiUrls.getSignResultUrl());
                    } else {
                        doSignIn();
                        EventTracker.logEvent("view", "signin", null, null);
                    }
                } else {
                    promptLogin();
                }
                break;

            // The level page opens without a login check.
            case R.id.level_wrapper:
                String gradeUrl = "https://i.gamestore.example/member/grade";
                UiHelper.openWeb(this, getString(R.string.level_info), gradeUrl);
                break;

            case R.id.beans_holder:
                if (AccountManager.loggedIn) {
                    String userInfo = AccountManager.currentUser.getToken();
                    String beanUrl = "https://paysrv.gamestore.example/act/wap_charge.do";
                    beanUrl = ApiUrls.buildOauthUrl(beanUrl, userInfo);
                    UiHelper.openWeb(this, getString(R.string.le_bean), beanUrl);
                    EventTracker.logEvent("view", "wallet_ledou", null, null);
                } else {
                    promptLogin();
                }
                break;

            case R.id.gold_holder:
                if (AccountManager.loggedIn) {
                    String userInfo = AccountManager.currentUser.getToken();
                    String giftUrl = "https://gift.gamestore.example/";
                    giftUrl = ApiUrls.buildOauthUrl(giftUrl, userInfo);
                    UiHelper.openWeb(this, getString(R.string.my_gold), giftUrl);
                    EventTracker.logEvent("view", "wallet_coin", null, null);
                } else {
                    promptLogin();
                }
                break;

            case R.id.coupon_holder:
                if (AccountManager.loggedIn) {
                    String userInfo = AccountManager.currentUser.getToken();
                    String couponUrl = "https://mall.gamestore.example/quan/mine/list.html";
                    couponUrl = ApiUrls.buildOauthUrl(couponUrl, userInfo);
                    UiHelper.openWeb(this, getString(R.string.coupons), couponUrl);
                    EventTracker.logEvent("view", "wallet_coupon", null, null);
                } else {
                    promptLogin();
                }
                break;
            case R.id.account_center_share_entry:
                // Opened for result with code 258, so returning from this page triggers the full
                // reload in onActivityResult.
                UiHelper.openWebForResult(this, null, "https://kf.gamestore.example/#/?display=wap", 258);

                EventTracker.logEvent("view", "Customer service", null, null);
                break;
            // This id is the view bound to regDayView in onCreate, so tapping the registration-day
            // text opens the share screen.
            case R.id.shareAccountTv:
                if (AccountManager.loggedIn) {
                    startActivity(new Intent(this, AccountCenterShareActivity.class));
                } else {
                    promptLogin();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_center_new);
        loadingDialog = new DialogHelper(this);
        setTitle(R.string.u_center_title_discover);
        // mBackImg is a field inherited from BaseActivity; here it gets the back-arrow image.
        mBackImg = (ImageView) findViewById(R.id.title_back_img);
        mBackImg.setImageResource(R.drawable.com_back_image);

        // Several fields are bound to ids with other names, for example statsItem to btn_mission
        // and missionItem to btn_share. onClick switches on the view id, so taps are routed by id,
        // not by field.
        nicknameView = (TextView) this.findViewById(R.id.nickNameTV);
        levelView = (TextView) this.findViewById(R.id.level_wrapper);
        regDayView = (TextView) this.findViewById(R.id.shareAccountTv);
        messageCountView = (TextView) this.findViewById(R.id.msgTV);
        signInView = (TextView) this.findViewById(R.id.sign_in_place);
        avatarView = (ImageView) this.findViewById(R.id.avatarView);
        certView = (ImageView) this.findViewById(R.id.certIcon);
        beansView = (TextView) this.findViewById(R.id.beans_holder);
        goldView = (TextView) this.findViewById(R.id.gold_holder);
        couponView = (TextView) this.findViewById(R.id.coupon_holder);
        statsItem = (DiscoveryMenuItem) this.findViewById(R.id.btn_mission);
        noticeItem = (DiscoveryMenuItem) this.findViewById(R.id.btn_set);
        recommendLayout = (LinearLayout) this.findViewById(R.id.recommendLayout);
        missionItem = (DiscoveryMenuItem) this.findViewById(R.id.btn_share);

        vipIconView = (ImageView) this.findViewById(R.id.ivVipLogo);
        noticeDot = (ImageView) this.findViewById(R.id.iv_red_point);

        avatarView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        signInView.setOnClickListener(this);
        levelView.setOnClickListener(this);
        vipIconView.setOnClickListener(this);
        statsItem.setOnClickListener(this);
        beansView.setOnClickListener(this);
        goldView.setOnClickListener(this);
        couponView.setOnClickListener(this);
        regDayView.setOnClickListener(this);
        certView.setOnClickListener(this);

        findViewById(R.id.v_vip).setOnClickListener(this);
        findViewById(R.id.msgItemLayout).setOnClickListener(this);

        findViewById(R.id.btn_my_game).setOnClickListener(this);
        findViewById(R.id.btn_my_game_gift).setOnClickListener(this);
        findViewById(R.id.account_center_vip_entry).setOnClickListener(this);
        findViewById(R.id.account_center_share_entry).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_set).setOnClickListener(this);
        findViewById(R.id.btn_appointment).setOnClickListener(this);
        findViewById(R.id.btn_favorite).setOnClickListener(this);
        findViewById(R.id.btn_discovery).setOnClickListener(this);
        findViewById(R.id.detailItemLayout).setOnClickListener(this);
        // A long press on the settings item goes to its own listener instead of onClick.
        findViewById(R.id.btn_set).setOnLongClickListener(new AccountCenterLongClickListener(this));

        // Any old sticky UserHolder is removed before the sticky registration. Otherwise
        // registering would at once replay a stale user into bindUserInfo.
        EventBus.getDefault().removeStickyEvent(UserHolder.class);
        EventBus.getDefault().registerSticky(this);

        // When logged in, the user is copied, their info is refreshed, and a member-info request
        // is sent. That request is parsed as a plain UserTO and handled by
        // AccountInfoResponseListener. Sign-in status, mission rewards and games are then loaded
        // quietly.
        if (AccountManager.loggedIn) {
            currentUser = AccountManager.currentUser;
            refreshUserInfo();
            String url = ApiUrls.getMemberInfoUrl();
            Map<String, String> params = ApiUrls.getOptionalPagedParams(false);
            params.put("mid", currentUser.getMid() + "");
            params.put("userId", currentUser.getMid() + "");
            params.put("token", currentUser.getToken());
            BaseRequest<UserTO> request = new TypedRequest<>(this, url, params, UserTO.class);
            request.addListener(new AccountInfoResponseListener(this));
            request.reload();
            loadSignInStatus(false);
            loadMissionRewards();
            loadRecommendedGames();
        }

        // Binding runs for both states; when nobody is logged in the user is null and the header
        // shows the logged-out look.
        UserTO cUser = AccountManager.currentUser;
        bindUserInfo(cUser);
        loadAvatar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.account_center_new, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Unregistering before super ensures no event handler runs against a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(UserHolder event) {
        UserTO u = event.user;
        // A holder without a user is ignored, so the current header stays as it is.
        if (u == null) {
            return;
        }
        bindUserInfo(u);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_setting) {
            Intent i = new Intent();
            i.setClass(this, SettingActivity.class);
            startActivity(i);
            EventTracker.logEvent("view", "app_setting", null, null);
        }
        // Returns true for every item, including ones other than the settings entry.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AccountManager.loggedIn) {
            // On each resume while logged in, system messages are requested for the current mid
            // and token.
            AppUtils.requestSystemMsgByType(AccountManager.getUserMid(), AccountManager.getUserToken(), false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        UpgradeManager updater = UpgradeManager.getInstance();
        // The settings item gets the update notice only when the upgrade manager has flagged a new
        // version. Nothing here removes the notice.
        if (updater.hasNewVersion) {
            noticeItem.setNotice(getString(R.string.version_update));
        }
    }

    /**
     * The event's numeric fields act as codes. offsetY 257 clears the user, the header, the game
     * row and the dot. offsetY 256 with marginEnd 512 re-reads the user and reloads everything.
     * marginEnd 513 with offsetX 3032 and a bound user logs out and opens the login screen for
     * result 2010.
     */
    public void onEventMainThread(ListParams params) {
        if (params == null) {
            return;
        }

        if (params.offsetY == 257) {
            currentUser = null;
            bindUserInfo(null);
            recommendLayout.removeAllViews();
            hasNotice = false;
            updateNoticeDot();
        } else if (params.offsetY == 256) {
            if (params.marginEnd == 512) {
                currentUser = AccountManager.currentUser;
                refreshUserInfo();
                loadRecommendedGames();
                loadSignInStatus(false);
                loadMissionRewards();
                updateNoticeDot();
            } else if (params.marginEnd == 513) {
                if (params.offsetX == 3032 && currentUser != null) {
                    AccountManager.logout(this);
                    Intent i = new Intent(this, LoginActivity.class);
                    i.putExtra("ACTION", 2010);
                    startActivityForResult(i, 2010);
                    // The return skips the avatar reload and the marginStart check below. On every
                    // other path the avatar is reloaded.
                    return;
                }
            }
        }
        loadAvatar();
        if (params.marginStart == 2011) {
            // The refresh uses the user bound now, so the answer is copied onto the user it was
            // asked for; with no user no request is sent.
            currentUser = AccountManager.currentUser;
            if (currentUser != null) {
                refreshUserInfo();
            }
            if (currentUser != null) {
                bindUserInfo(currentUser);
                loadSignInStatus(false);
            }
        }
    }

    public void onEventMainThread(PullSystemMessageTO pullSTO) {
        // A page is stored and counted only if its total-count flag is set and someone is logged
        // in; otherwise the shown count stays as it was.
        if (pullSTO!= null && pullSTO.isTotoalCount() && AccountManager.loggedIn) {
            this.systemMessage = pullSTO;
            refreshMessageCount();
        }
    }

    public void onEventMainThread(BitmapHolder event) {
        if (event != null) {
            // Shows the bitmap carried by the event directly, instead of loading the avatar from
            // its URL.
            avatarView.setImageBitmap(event.bitmap);
        }
    }

    public void onEventMainThread(ChatMsgTO msg) {
        int chatCount = AppUtils.countUnreadMessages(this, AccountManager.getUserMid());
        // Nothing changes when there are no unread chats, so chatMsgCount never drops back to zero
        // here.
        if (msg == null || chatCount <= 0) {
            return;
        }
        this.chatMsgCount = chatCount;
        refreshMessageCount();
    }

    public void onEventMainThread(Sentinel sentinel) {
        if (sentinel == null) {
            return;
        }
        // Any Sentinel event reloads the sign-in status quietly, without prompting.
        loadSignInStatus(false);
    }


    @SuppressLint("HandlerLeak")
    public Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 257 is handled. Its obj must be non-null, because its string form is
            // used as the local image path for sharing.
            switch (msg.what) {
                case 257:
                    String imagePath = msg.obj.toString();


                    ShareHelper shareHelper = ShareHelper.getInstance();
                    PlatformParams params = new PlatformParams();
                    params.setShareTitle(ShareHelper.getShareTitle(AccountCenterActivityNew.this));
                    params.setShareContent(ShareHelper.getShareContent(AccountCenterActivityNew.this));
                    params.setShareWxLinkUrl("https://app.gamestore.example");
                    params.setShareimageUrl("https://img.android.gamestore.example/android/new/game_image/74/374/icon.png");
                    params.setShareSinaImgPath(imagePath);
                    params.setShareResourceName(getString(R.string.app_name));
                    params.setShareType("share_type_webpage");


                    // The share parameters are stored in ShareHelper's map under the
                    // MineTaskActivity class string, and shareWithListener is called with that
                    // same key. The two keys must match for the parameters to be found.
                    String key = MineTaskActivity.class.toString();
                    Map<String, PlatformParams> paramsByPlatform = shareHelper.paramsByPlatform;
                    paramsByPlatform.put(key, params);
                    shareHelper.saveDrawableForShare(params, getResources().getDrawable(R.drawable.share_default_icon));

                    ShareHelper.getInstance().shareWithListener(MineTaskActivity.class.toString(), new ShareListener() {

                        @Override
                        public void onShareCompleted(boolean isSuccess, String message, String shareChannel) {
                            // On success, and only when logged in, a toast is shown, the share
                            // action is reported with its channel, and ShareResultRunnable is
                            // posted one second later on the application's main handler. On
                            // failure a cancel toast is shown.
                            if (isSuccess) {
                                if (AccountManager.loggedIn) {
                                    ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.share_add_mission, Toast.LENGTH_SHORT);
                                    ToastManager toastManager = ToastManager.getInstance(AccountCenterActivityNew.this);
                                    toastManager.postActionWithChannel(TaskType.SHARE_CLIENT.toString(), shareChannel);
                                    DiguaApp.instance.getMainHandler().postDelayed(new ShareResultRunnable(AccountCenterActivityNew.this), 1000);
                                }
                            } else {
                                ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.share_cancel_mission, Toast.LENGTH_SHORT);
                            }
                        }
                    });
                    break;
            }
        }
    };
}
