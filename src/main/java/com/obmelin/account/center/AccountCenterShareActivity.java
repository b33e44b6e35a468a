/*
 * Full-screen share card for the logged-in account. onCreate loads the header image and
 * background, picks an avatar badge from the user's identity types, and requests share statistics
 * by the user's mid, with the response going to UserShareCallback. The callback receives this
 * activity, and bindItem fills one AccountCenterShareItem from a CountInfo. The share icon slides
 * in by translateOffset on resume and back out on pause, and the loading view's button gets a
 * listener that holds the same request object.
 */
package com.obmelin.account.center;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.StringUtils;
import app.account.AccountManager;
import app.account.ui.ShareBackgroundTarget;
import app.account.ui.ShareButtonClickListener;
import app.account.ui.ShareClickListener;
import app.account.ui.ShareCloseClickListener;
import app.account.ui.ShareUserTypeToken;
import app.account.ui.UserShareCallback;
import app.api2.ApiUrls;
import app.data.request.TypedRequest;
import app.ui.PreferenceUtil;
import app.ui.ShareHelper;
import app.ui.UiUtils;
import app.ui.detail.TextBadgeDrawable;
import app.geetest.UiHelper;

import com.bumptech.glide.Glide;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.UserShareTo;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.widget.AccountCenterShareItem;
import com.obmelin.ui.widget.LoadingView;
import com.dorrevik.accountshare.UserTO;
import com.dorrevik.sharesdk.PlatformParams;
import com.dorrevik.sharesdk.ShareListener;
import com.dorrevik.sharesdk.utils.ToastUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.WeakHashMap;

public class AccountCenterShareActivity extends BaseActivity {

    public static final int NO_VALUE = 0;

    public ImageView headerImageView;

    public RoundedImageView avatarView;

    public ImageView badgeView;

    public TextView nicknameView;

    public TextView tipView;

    public TextView descView;

    public AccountCenterShareItem shareItemFirst;

    public AccountCenterShareItem shareItemSecond;

    public AccountCenterShareItem shareItemThird;

    public AccountCenterShareItem shareItemFourth;

    public LinearLayout containerLayout;

    public RelativeLayout avatarLayout;

    public RelativeLayout infoLayout;

    public UserTO user;

    /**
     * shareLocalImage needs this to be a non-empty path to an existing file; otherwise it shows an
     * error toast and shares nothing.
     */
    public String avatarPath;

    public ImageView shareImageView;

    public LoadingView loadingView;

    public LinearLayout gameListLayout;

    public TextView gameListTitle;

    public TextView regDaysText;

    public ImageView qrCodeImage;

    /**
     * 100 dp in pixels, computed in onCreate; the share icon animates between -translateOffset and
     * 0.
     */
    public int translateOffset;

    public PlatformParams platformParams = new PlatformParams();

    /**
     * Taken from ShareHelper.getInstance when the activity is created; shareLocalImage calls
     * getInstance again instead of using this field.
     */
    public ShareHelper shareManager = ShareHelper.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_layout_account_center_share);
        // The support action bar is hidden, so only this screen's own layout is shown.
        getSupportActionBar().hide();
        // Example: on a screen with a density factor of 2.0 this gives 200 px.
        translateOffset = DiguaApp.dpToPxWithContext(this, 100.0F);

        headerImageView = (ImageView) findViewById(R.id.icon_header);
        avatarView = (RoundedImageView) findViewById(R.id.icon_header_avatar);
        badgeView = (ImageView) findViewById(R.id.icon_header_badge);
        nicknameView = (TextView) findViewById(R.id.text_name);
        tipView = (TextView) findViewById(R.id.text_name_tip);
        descView = (TextView) findViewById(R.id.text_share_desc);
        shareItemFirst = (AccountCenterShareItem) findViewById(R.id.item_share_1);
        shareItemSecond = (AccountCenterShareItem) findViewById(R.id.item_share_2);
        shareItemThird = (AccountCenterShareItem) findViewById(R.id.item_share_3);
        shareItemFourth = (AccountCenterShareItem) findViewById(R.id.item_share_4);
        containerLayout = (LinearLayout) findViewById(R.id.container_layout);
        avatarLayout = (RelativeLayout) findViewById(R.id.content_header_layout);
        infoLayout = (RelativeLayout) findViewById(R.id.share_info_layout);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        gameListLayout = (LinearLayout) findViewById(R.id.share_game_list);
        gameListTitle = (TextView) findViewById(R.id.share_game_list_title);
        regDaysText = (TextView) findViewById(R.id.share_reg_days);
        qrCodeImage = (ImageView) findViewById(R.id.share_qr_code);

        // The user is read from AccountManager.currentUser and used below without a null check, so
        // this screen expects a logged-in account.
        user = AccountManager.currentUser;
        // 获取修改后的用户头像
        String avatarPath = PreferenceUtil.getInstance(DiguaApp.instance).preferences.getString("KEY_UPDATE_AVATAR", "");
        // The avatar path saved under "KEY_UPDATE_AVATAR" (empty if unset) goes to the loader
        // along with the account icon and a placeholder drawable.
        UiHelper.loadImageWithTransform(this, headerImageView, AccountManager.getUserIcon(),
                R.drawable.downloading_app_icon_medium_pic, avatarPath);
        // Glide loads the background drawable into ShareBackgroundTarget, which is given this
        // activity.
        Glide.with(this).load(R.drawable.share_backgroud_accountcenter).into(new ShareBackgroundTarget(this));
        avatarLayout.setOnClickListener(new ShareButtonClickListener(this));
        shareImageView = (ImageView) findViewById(R.id.icon_share);
        shareImageView.setOnClickListener(new ShareCloseClickListener(this));

        nicknameView.setText(user.getNickName());

        // 按认证类型显示头像角标
        List<UserTO.Ident> idents = user.getIdents();
        if (idents != null && !idents.isEmpty()) {
            // Identities are indexed by type, so a later entry of the same type replaces an
            // earlier one. Badge priority is type 1, then 4, then 2. Example: types {2, 4} give
            // the wx badge. Identities of other types only leave the view as the layout set it,
            // still visible.
            SparseArray<UserTO.Ident> identSparseArray = new SparseArray<UserTO.Ident>();
            for (UserTO.Ident ident : idents) {
                identSparseArray.put(ident.getType(), ident);
            }
            if (identSparseArray.get(1) != null) {
                avatarView.setImageResource(R.drawable.profile_header_avatar_qq);
            } else if (identSparseArray.get(4) != null) {
                avatarView.setImageResource(R.drawable.profile_header_avatar_wx);
            } else if (identSparseArray.get(2) != null) {
                avatarView.setImageResource(R.drawable.profile_header_avatar_sina);
            }
        } else {
            // With no identities the badge view is hidden.
            avatarView.setVisibility(View.GONE);
        }

        WeakHashMap<String, String> params = new WeakHashMap<String, String>();
        // The statistics request sends only the user's mid.
        params.put("mid", String.valueOf(user.getMid()));
        // The type token carries the generic DGBaseTO<UserShareTo> type for parsing the response.
        Type type = new ShareUserTypeToken(this).getType();
        String url = StringUtils.buildUrl(ApiUrls.USER_SHARE_INFO, ApiUrls.encryptedApiUri);
        TypedRequest<DGBaseTO<UserShareTo>> request = new TypedRequest<DGBaseTO<UserShareTo>>(this, url, params, type);
        request.addListener(new UserShareCallback(this, this));
        request.refreshing = true;
        request.ignoreCacheExpired = false;
        request.reload();

        // The listener keeps this same request object, so its button can act on the request made
        // above.
        loadingView.setBtnOnClick(new ShareClickListener(this, request));
    }

    /**
     * Writes src, hintStr and unit into countInfo first, so the getters read later (getBg,
     * getNavUnit, getHintStr) return these values. It then loads the icon, sets two counts
     * formatted by UiUtils.formatCount and builds two unit badges, the nav unit for selectedIcon
     * and the convert unit for arrowIcon. Each badge is built only when the item's iconSize and
     * iconPadding are non-zero and the unit text is not empty; otherwise an error is logged and
     * the image is cleared with null.
     */
    public final void bindItem(AccountCenterShareItem item, int src, String hintStr, String unit,
            UserShareTo.CountInfo countInfo) {

        countInfo.setBg(src);
        countInfo.setHintStr(hintStr);
        countInfo.setNavUnit(unit);

        Glide.with(item.getContext()).load(countInfo.getBg()).into(item.icon);
        // Both badges use the same size and padding from the item.
        int navIconSize = item.iconSize;
        int navIconPadding = item.iconPadding;
        String navUnit = String.valueOf(countInfo.getNavUnit());
        TextBadgeDrawable convertDrawable = null;
        TextBadgeDrawable navDrawable;
        if (navIconSize != 0 && !TextUtils.isEmpty(navUnit) && navIconPadding != 0) {
            navDrawable = new TextBadgeDrawable(navIconSize, navIconPadding, navUnit);
        } else {
            Log.e("BlankTextDrawable",
                    "\u534a\u5f84\u6ca1\u8bbe\u7f6e\uff0c\u6216\u6587\u5b57\u6ca1\u6709\u8bbe\u7f6e\uff0c\u6216\u6587\u5b57\u5927\u5c0f\u6ca1\u6709\u8bbe\u7f6e");
            navDrawable = null;
        }
        item.selectedIcon.setImageDrawable(navDrawable);
        item.title.setText(UiUtils.formatCount(item.getContext(), countInfo.getCountNum()));

        // The hint row is made visible only when there is extra description text; in the other
        // case this method leaves its visibility unchanged.
        if (!TextUtils.isEmpty(countInfo.getOtherDesc())) {
            item.hintText.setVisibility(View.VISIBLE);
            item.hintText.setText(countInfo.getOtherDesc());
        }

        item.actionText.setText(countInfo.getDesc());
        int convertIconSize = item.iconSize;
        int convertIconPadding = item.iconPadding;
        String convertUnit = String.valueOf(countInfo.getConvertUnit());
        if (convertIconSize != 0 && !TextUtils.isEmpty(convertUnit) && convertIconPadding != 0) {
            convertDrawable = new TextBadgeDrawable(convertIconSize, convertIconPadding, convertUnit);
        } else {
            Log.e("BlankTextDrawable",
                    "\u534a\u5f84\u6ca1\u8bbe\u7f6e\uff0c\u6216\u6587\u5b57\u6ca1\u6709\u8bbe\u7f6e\uff0c\u6216\u6587\u5b57\u5927\u5c0f\u6ca1\u6709\u8bbe\u7f6e");
        }
        item.arrowIcon.setImageDrawable(convertDrawable);
        // The second count, from getCountNumEq, uses the same formatting as the first.
        item.statusText.setText(UiUtils.formatCount(item.getContext(), countInfo.getCountNumEq()));
        item.subtitle.setText(countInfo.getHintStr());
    }

    /**
     * Shares only when avatarPath is non-empty and the file exists; both failures show the same
     * toast. The share is registered under this class's toString name, and its listener reports
     * success or failure with app-wide toasts.
     */
    public final void shareLocalImage() {
        if (TextUtils.isEmpty(avatarPath)) {
            Toast.makeText(AccountCenterShareActivity.this, R.string.share_exception_message, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        File file = new File(avatarPath);
        if (file.exists()) {
            ShareHelper
                    .getInstance()
                    .shareWithListener(AccountCenterShareActivity.class.toString(),
                            new ShareListener() {
                                @Override
                                public void onShareCompleted(boolean success, String platform, String message) {
                                    if (success) {
                                        ToastUtil.getInstance(DiguaApp.instance).makeText(
                                                R.string.share_success);
                                    } else {
                                        ToastUtil.getInstance(DiguaApp.instance).makeText(
                                                R.string.share_fail);
                                    }
                                }
                            });
        } else {
            Toast.makeText(AccountCenterShareActivity.this, R.string.share_exception_message, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Slides the share icon from -translateOffset to 0 over 300 ms each time the screen comes
        // to the front.
        ObjectAnimator animator = ObjectAnimator.ofFloat(shareImageView, "translationY", -translateOffset, 0);
        animator.setDuration(300);
        animator.start();
    }

    @Override
    public void onPause() {

        // The reverse slide is started before super.onPause.
        ObjectAnimator animator = ObjectAnimator.ofFloat(shareImageView, "translationY", 0, -translateOffset);
        animator.setDuration(300);
        animator.start();
        super.onPause();
    }
}
