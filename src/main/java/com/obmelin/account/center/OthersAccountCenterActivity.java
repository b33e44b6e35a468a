/*
 * Shows another user's profile page. onCreate reads that user's id, avatar and nickname from the
 * launching intent, binds the header, counters, certification row and bottom chat/follow bar, adds
 * OthersAccountFragment with the same id, and calls loadUserInfo. loadUserInfo fetches the
 * profile, fills the counters and the follow button, and replaces the placeholder user with the
 * server copy. It then either chains loadMembers or, after a login, calls toggleFollow. The live
 * follow state is kept in user, while followed keeps the value from the last load so that
 * onBackPressed can report whether it changed.
 */
package com.obmelin.account.center;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.account.AccountManager;
import app.account.FansListFragment;
import com.obmelin.account.FollowController;
import com.obmelin.account.OthersAccountFragment;
import app.account.FollowListFragment;
import app.api.ApiUrls;
import com.obmelin.data.request.ApiCallback;
import com.obmelin.data.request.ApiListener;
import com.obmelin.data.request.ApiRequest;
import com.obmelin.data.api.to.ApiFailure;
import com.obmelin.data.api.to.ApiResponse;
import com.obmelin.ui.OverLayerActivity;
import com.obmelin.ui.widget.IconSpan;
import com.obmelin.ui.widget.ObservableScrollView;
import com.obmelin.util.Navigator;
import app.ui.EventTracker;
import com.obmelin.util.FileSizeFormatter;
import app.ui.ToastHelper;
import com.obmelin.image.loader.ImageLoader;
import com.dorrevik.accountshare.Member;
import com.dorrevik.accountshare.MemberListTO;
import com.dorrevik.accountshare.UserTO;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class OthersAccountCenterActivity extends OverLayerActivity implements View.OnClickListener {

    private static final String TAG = OthersAccountCenterActivity.class.getName();

    /**
     * Id of the profile being viewed. It is 0 when the intent has no KEY_MID, and hasValidUser
     * treats 0 as no user.
     */
    private long mid;

    private String icon;

    private String nickName;

    /**
     * Starts as a placeholder built from the intent extras. loadUserInfo swaps it for the server
     * object on success, and the follow callbacks flip its followed flag in place.
     */
    public UserTO user;

    /**
     * Follow state as of the last successful load, never changed by toggleFollow. onBackPressed
     * compares it with user.isFollowed() to detect a change.
     */
    private boolean followed;

    private TextView followNum;
    private TextView fansNum;
    private TextView commentNum;
    private TextView gradeNum;

    /**
     * Carries only "mid"; it is handed to OthersAccountFragment as its arguments.
     */
    private Bundle args;
    /**
     * Set when the chat button sends a logged-out user to log in. onActivityResult then reloads
     * without following automatically.
     */
    private boolean loginPending;


    /** 底部chat和follow按钮 */
    private View bottomBar;
    private View chatLayout;
    private View followLayout;

    private TextView followButton;
    private ProgressBar followProgress;

    private LinearLayout pointsLayout, goldsLayout;

    TextView userExtraInfo;
    ImageView avatar, vipIcon;
    TextView username;
    TextView userLevel;
    ImageView genderIcon;

    private View normalLayout, extraLayout;

    private View expandIcon;

    private ObservableScrollView scrollView;
    /**
     * Scroll distance in pixels over which the header overlay fades from transparent to opaque; it
     * is set from the header height.
     */
    int scrollRange;

    private RelativeLayout certifiedInfo;
    private TextView certifiedText;
    private ImageView certifiedImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_center);

        setTitle(R.string.account_others_title);

        Intent intent = getIntent();
        icon = intent.getStringExtra("KEY_ICON");
        nickName = intent.getStringExtra("KEY_NICKNAME");
        mid = intent.getLongExtra("KEY_MID", 0L);

        // Placeholder so that user is never null before the profile request returns.
        user = new UserTO();
        user.setIcon(icon);
        user.setMid(mid);
        user.setNickName(nickName);

        args = new Bundle();
        args.putLong("mid", mid);

        followNum = (TextView) findViewById(R.id.follow_num);
        fansNum = (TextView) findViewById(R.id.fans_num);

        findViewById(R.id.follows_layout).setOnClickListener(this);
        findViewById(R.id.fans_layout).setOnClickListener(this);

        pointsLayout = (LinearLayout) findViewById(R.id.points_layout);

        commentNum = (TextView) findViewById(R.id.comment_num);
        gradeNum = (TextView) findViewById(R.id.grade_num);

        goldsLayout = (LinearLayout) findViewById(R.id.golds_layout);

        expandIcon = findViewById(R.id.iv_expand);

        scrollView = (ObservableScrollView) findViewById(R.id.main_scroller);

        extraLayout = findViewById(R.id.ll_user_extra);
        normalLayout = findViewById(R.id.ll_user_noraml);

        avatar = (ImageView) findViewById(R.id.iv_avatar);
        vipIcon = (ImageView) findViewById(R.id.iv_vip);
        username = (TextView) findViewById(R.id.tv_username);
        userLevel = (TextView) findViewById(R.id.tv_user_level);
        genderIcon = (ImageView) findViewById(R.id.iv_user_gender);
        userExtraInfo = (TextView) findViewById(R.id.user_extra_info);

        // init bottomBar
        bottomBar = findViewById(R.id.user_center_bottom);
        chatLayout = findViewById(R.id.user_center_chat_fl);
        followLayout = findViewById(R.id.user_center_follow_fl);
        followButton = (TextView) findViewById(R.id.user_center_follow);
        followProgress = (ProgressBar) findViewById(R.id.user_center_follow_waiting);
        chatLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        // The bottom bar is always shown on this screen, since the viewed user is someone else.
        bottomBar.setVisibility(View.VISIBLE);

        expandIcon.setOnClickListener(this);

        // init header style
        scrollRange = FileSizeFormatter.getHeaderHeight((Context) this);
        scrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged2(android.widget.ScrollView view, int x, int scrollY, int oldX, int oldY) {
                // Clamps scrollY to 0..scrollRange so that overscroll or negative offsets still
                // give an alpha of 0..255. With scrollRange 200 and scrollY 50, percent is 0.25
                // and alpha is 63; any scrollY from 200 up gives 255.
                int y = Math.min(Math.max(scrollY, 0), scrollRange);
                float percent = y / (float) scrollRange;
                int alpha = (int) (percent * 255);

                OthersAccountCenterActivity.this.setOverlayAlpha(alpha);
            }

        });

        certifiedInfo = (RelativeLayout) findViewById(R.id.certified_info);
        certifiedText = (TextView) findViewById(R.id.certified_text);
        certifiedImg = (ImageView) findViewById(R.id.certified_img);

        findViewById(R.id.points_layout).setOnClickListener(this);
        findViewById(R.id.golds_layout).setOnClickListener(this);

        FragmentManager fm = getSupportFragmentManager();
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would make a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction ft = fm.beginTransaction();

            String clzName = OthersAccountFragment.class.getName();
            Fragment instantiate = Fragment.instantiate(this, clzName, args);
            ft.add(R.id.content, instantiate);
            ft.commit();
        }
        // Runs the add synchronously so OthersAccountFragment exists before loadUserInfo and the
        // scroll below.
        fm.executePendingTransactions();

        loadUserInfo(false);
        // Moves the scroller 10 pixels down from the top once the content is in place.
        scrollView.smoothScrollTo(0, 10);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Fetches the viewed user's profile. checkFollow is true only after a login started from the
     * follow button; the request then follows the user if they are not followed already. The
     * follow button is hidden behind a progress bar until restoreFollowButton runs.
     */
    private void loadUserInfo(final boolean checkFollow) {
        followProgress.setVisibility(View.VISIBLE);
        followButton.setVisibility(View.GONE);
        String url = ApiUrls.getUserInfoUrl();
        final Map<String, String> params = ApiUrls.getBaseParams(false);

        String userId = AccountManager.getMidString();
        // The caller's own mid and token are sent only when logged in, so the server can report
        // whether the caller follows this user. userId is always the viewed user.
        if (!TextUtils.isEmpty(userId)) {
            params.put("mid", String.valueOf(userId));
            params.put("token", AccountManager.getToken());
        }
        params.put("userId", String.valueOf(mid));
        Type type = new TypeToken<ApiResponse<UserTO>>() {
        }.getType();
        ApiRequest<ApiResponse<UserTO>> req = new ApiRequest<ApiResponse<UserTO>>(this, url,
                params, type);
        req.setListener(new ApiCallback<ApiResponse<UserTO>>(this) {
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                restoreFollowButton();
            }

            @Override
            public void onFailure(ApiFailure failure) {
                // Failures go through the same handler as successes, so the error branch below
                // shows the server's message.
                handleUser((ApiResponse<UserTO>) failure);
            }

            @Override
            public void onSuccess(ApiResponse<UserTO> result) {
                handleUser(result);
            }

            private void handleUser(ApiResponse<UserTO> result) {
                super.onSuccess(result);
                // The response can arrive after the activity is gone, and touching its views then
                // must be avoided.
                if (hasDestroyed())
                    return;

                if (null != result) {
                    UserTO userTO = result.getData();
                    // Counters and follow state are applied only when the data is present and the
                    // response is marked successful.
                    if (userTO != null && result.isSuccess()) {

                        followNum.setText(FileSizeFormatter.formatCount(
                                OthersAccountCenterActivity.this, userTO.getFollowNum()));
                        fansNum.setText(FileSizeFormatter.formatCount(OthersAccountCenterActivity.this,
                                userTO.getFansNum()));
                        commentNum.setText(FileSizeFormatter.formatCount(OthersAccountCenterActivity.this,
                                userTO.getCountUserComment()));
                        gradeNum.setText(FileSizeFormatter.formatCount(OthersAccountCenterActivity.this,
                                userTO.getCountUserPost()));

                        if (userTO.isFollowed()) {
                            followButton.setText(R.string.comm_user_attentioned);
                            setFollowButtonStyle(true);

                        } else {
                            followButton.setText(R.string.comm_user_follow);
                            setFollowButtonStyle(false);
                        }

                        // Resets the baseline used by onBackPressed. After a reload that followed
                        // login, the comparison is made against this new state.
                        followed = userTO.isFollowed();

                        OthersAccountCenterActivity.this.user = userTO;
                        // Overrides the server's mid and nickname with the intent values; the icon
                        // from the server is kept.
                        OthersAccountCenterActivity.this.user.setMid(mid);
                        OthersAccountCenterActivity.this.user.setNickName(nickName);
                        // The avatar and info block is drawn here only while the inherited
                        // isResume flag is set.
                        if (isResume) {
                            avatarAndInfo(OthersAccountCenterActivity.this.user);
                        }
                        if (!checkFollow) {
                            loadMembers();
                        } else {
                            // Follows only when not followed yet; toggleFollow would otherwise
                            // unfollow.
                            if (!user.isFollowed()) {
                                // request follow
                                toggleFollow();
                            }
                        }

                        showCertified(userTO);

                    } else {
                        followButton.setText(R.string.comm_user_follow);
                        setFollowButtonStyle(false);
                        if (userTO != null) {
                            // Error code 403 goes to the token-expiry handling instead of a toast;
                            // any other error shows the server message, or a generic text when
                            // that message is empty.
                            if (userTO.getErrorCode() == 403) {
                                FileSizeFormatter.handleTokenExpired(OthersAccountCenterActivity.this);
                            } else {
                                if (!TextUtils.isEmpty(userTO.getErrorMsg())) {
                                    ToastHelper.getInstance(OthersAccountCenterActivity.this).show(
                                            " " + userTO.getErrorMsg());
                                } else {
                                    ToastHelper.getInstance(OthersAccountCenterActivity.this).show(
                                            getString(R.string.account_others_get_user_info_failed));
                                }
                            }
                        }
                    }

                    // Runs on the success and error paths alike, but only when a response object
                    // exists.
                    restoreFollowButton();
                }
            }
        });
        req.start();
    }

    /** Hides the progress bar and shows and re-enables the button hidden by loadUserInfo. */
    private void restoreFollowButton() {
        followProgress.setVisibility(View.GONE);
        followButton.setVisibility(View.VISIBLE);
        followButton.setEnabled(true);
    }

    /**
     * Fills the header from user. The avatar and nickname are set only when non-empty, so the
     * views keep their previous content otherwise.
     */
    private void avatarAndInfo(UserTO user) {
        if (!TextUtils.isEmpty(user.getIcon()))
            ImageLoader.loadAvatar(OthersAccountCenterActivity.this, avatar, user.getIcon(), R.drawable.account_head_default);

        if (!TextUtils.isEmpty(user.getNickName())) {
            username.setText(user.getNickName());
            username.setVisibility(View.VISIBLE);
        }

        userLevel.setText(String.format(getString(R.string.format_user_level), user.getLevel()));

        // Gender 1 selects the ic_man drawable; any other value, including unset, gets ic_woman.
        if (user.getGender() == 1)
            genderIcon.setBackgroundResource(R.drawable.ic_man);
        else
            genderIcon.setBackgroundResource(R.drawable.ic_woman);

        vipIcon.setVisibility(AccountManager.isVip(user.getIdentType()) ? View.VISIBLE
                : View.GONE);

        // 图标占位文字后接对应信息
        SpannableStringBuilder text = new SpannableStringBuilder();
        IconSpan locationIcon = new IconSpan(OthersAccountCenterActivity.this,
                R.drawable.ic_user_location);
        locationIcon.setSpacing(DiguaApp.dip2px(OthersAccountCenterActivity.this, 2.0F));
        SpannableString lcationPlaceholder = new SpannableString("location");
        // The span covers the whole 8-character placeholder "location", so the icon is drawn in
        // place of the word. The hobby (5) and signature (9) spans below match their placeholder
        // lengths in the same way.
        lcationPlaceholder.setSpan(locationIcon, 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(lcationPlaceholder);

        // City, hobby and signature are concatenated as they are; a null value appears as the text
        // "null".
        text.append(getString(R.string.account_info_location) + " " + user.getCity() + "  ");

        IconSpan hobbyIcon = new IconSpan(OthersAccountCenterActivity.this,
                R.drawable.ic_user_hobby);
        hobbyIcon.setSpacing(DiguaApp.dip2px(OthersAccountCenterActivity.this, 2.0F));
        SpannableString hobbyPlaceholder = new SpannableString("hobby");
        hobbyPlaceholder.setSpan(hobbyIcon, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(hobbyPlaceholder);

        text.append(getString(R.string.account_info_hobby) + " " + user.getHobby() + "  ");

        IconSpan signatureIcon = new IconSpan(OthersAccountCenterActivity.this,
                R.drawable.ic_user_signature);
        signatureIcon.setSpacing(DiguaApp.dip2px(OthersAccountCenterActivity.this, 2.0F));
        SpannableString signaturePlaceholder = new SpannableString("signature");
        signaturePlaceholder.setSpan(signatureIcon, 0, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(signaturePlaceholder);

        text.append(getString(R.string.account_info_signature) + " " + user.getSignature());

        userExtraInfo.setText(text);
    }

    /**
     * Shows one certification. Idents are keyed by type, so a later ident of the same type
     * replaces an earlier one. Type 1 wins over 4, and 4 over 2. When the list holds only other
     * types, the row is made visible but its image and text are left unchanged.
     */
    private void showCertified(UserTO user) {
        // 显示身份认证信息 其中一个
        List<UserTO.Ident> idents = user.getIdents();
        if (idents != null && !idents.isEmpty()) {

            SparseArray<UserTO.Ident> array = new SparseArray<UserTO.Ident>();
            for (UserTO.Ident id : idents) {
                array.put(id.getType(), id);
            }

            certifiedInfo.setVisibility(View.VISIBLE);
            if (array.get(1) != null) {
                certifiedImg.setImageResource(R.drawable.user_ident_dl);
                certifiedText.setText(array.get(1)
                        .getInfo());
            } else if (array.get(4) != null) {
                certifiedImg.setImageResource(R.drawable.user_ident_cp);
                certifiedText.setText(array.get(4)
                        .getInfo());
            } else if (array.get(2) != null) {
                certifiedImg.setImageResource(R.drawable.user_ident_comment);
                certifiedText.setText(array.get(2)
                        .getInfo());
            }

        } else {
            certifiedInfo.setVisibility(View.GONE);
        }
    }

    /**
     * @desc 获取mid对应的成员信息
     */
    private void loadMembers() {
        // Requests the member record for this single mid and attaches the first entry to user,
        // then redraws the header while resumed. Errors are ignored, and any code other than 200
        // leaves user as it is.
        Map<String, String> params = ApiUrls.getBaseParams(false);
        params.put("mids", String.valueOf(mid));
        String url = ApiUrls.getMembersUrl();
        final ApiRequest<MemberListTO> r = new ApiRequest<MemberListTO>(
                OthersAccountCenterActivity.this, url, params, MemberListTO.class);

        r.setListener(new ApiListener<MemberListTO>() {
            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onSuccess(MemberListTO rsp) {
                if (hasDestroyed())
                    return;
                if (null != rsp && rsp.getCode() == 200) {
                    List<Member> miList = rsp.getMembers();
                    if (miList != null && !miList.isEmpty()) {
                        Member mi = miList.get(0);
                        user.setMember(mi);

                        if (isResume) {
                            UserTO u = user;
                            avatarAndInfo(u);
                        }
                    }
                }

            }
        });
        r.start();
    }

    /**
     * True only when user exists and has a non-zero mid; the chat button checks this before
     * opening a chat.
     */
    public final boolean hasValidUser() {
        if (user == null) {
            return false;
        }
        return user.getMid() == 0 ? false : true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.follows_layout: {
                Bundle bundle = new Bundle();
                bundle.putString("requestUrl", ApiUrls.getFollowsUrl());
                bundle.putLong("KEY_USER_ID", mid);
                bundle.putBoolean("KEY_HAS_ACTIONMENU_DOWNLOAD", false);
                Navigator.startFragment(OthersAccountCenterActivity.this, getString(R.string.his_attentions),
                        FollowListFragment.class.getName(), bundle);
                break;
            }
            case R.id.fans_layout: {
                Bundle bundle = new Bundle();
                bundle.putString("requestUrl", ApiUrls.getFansUrl());
                bundle.putLong("KEY_USER_ID", mid);
                bundle.putBoolean("KEY_HAS_ACTIONMENU_DOWNLOAD", false);
                Navigator.startFragment(OthersAccountCenterActivity.this, getString(R.string.his_fans),
                        FansListFragment.class.getName(), bundle);
                break;
            }

            case R.id.points_layout:
                Navigator.startPointsDetail(this, mid, 0);
                break;
            case R.id.golds_layout:
                Navigator.startPointsDetail(this, mid, 1);
                break;

            // The selected state of the expand icon records which block is showing. Each tap swaps
            // the extra and normal layouts and then flips the state.
            case R.id.iv_expand: {
                if (v.isSelected()) {
                    extraLayout.setVisibility(View.GONE);
                    normalLayout.setVisibility(View.VISIBLE);
                } else {
                    extraLayout.setVisibility(View.VISIBLE);
                    normalLayout.setVisibility(View.GONE);
                }
                v.setSelected(!v.isSelected());
                break;
            }

            // Begin 底部点击相应代码
            // 私信
            case R.id.user_center_chat_fl: {
                // loginPending makes the reload after login skip the automatic follow meant for
                // the follow button.
                if (!AccountManager.isLoggedIn()) {
                    loginPending = true;
                    FileSizeFormatter.toLogin(this);
                    return;
                }
                // Private messages are allowed only to a user the caller already follows;
                // otherwise a toast asks to follow first.
                if (hasValidUser() && user.isFollowed()) {
                    EventTracker.onEvent("view", "others", "", "privateMessage", 0, 0);
                    Navigator.startChat(OthersAccountCenterActivity.this, user.getMid(), user.getNickName());
                } else {
                    ToastHelper.getInstance(this).show(R.string.follow_before_send_msg_toast);
                }
            }
                break;
            // 加关注
            case R.id.user_center_follow_fl:
                toggleFollow();
                break;
            // End 底部点击相应代码

            default:
                break;
        }
    }

    private void setFollowButtonStyle(boolean isFollowed) {
        // setCompoundDrawables draws nothing without bounds, so both icons get their minimum size
        // as bounds. The followed state uses orange text with the follow icon, and the unfollowed
        // state blue text with the unfollow icon.
        Drawable dow = getResources().getDrawable(R.drawable.user_center_follow_ic);
        dow.setBounds(0, 0, dow.getMinimumWidth(), dow.getMinimumHeight());
        Drawable dnd = getResources().getDrawable(R.drawable.user_center_unfollow_ic);
        dnd.setBounds(0, 0, dnd.getMinimumWidth(), dnd.getMinimumHeight());
        followButton.setTextColor(isFollowed ? 0xFFFE6C23 : 0xFF3FB2F5);
        followButton.setCompoundDrawables(isFollowed ? dow : dnd, null, null, null);
    }

    /**
     * Follows or unfollows depending on user.isFollowed(). On a reported change the callback flips
     * the local flag and updates the button and toast; without a change it shows only a non-empty
     * message. Logged-out callers go to login with request code 2010, which onActivityResult
     * handles.
     */
    private void toggleFollow() {
        if (AccountManager.isLoggedIn()) {
            // Reloads the profile instead of following when no user is present.
            if (user == null) {
                loadUserInfo(false);
                ToastHelper.getInstance(this).show(getString(R.string.get_user_info_again));
                return;
            }
            new FollowController(this, new FollowController.FollowResultListener() {
                            @Override
                            public void onFollowResult(boolean followChange, String message) {
                                if (followChange) {
                                    user.setFollowed(!user.isFollowed());
                                    if (user.isFollowed()) {
                                        followButton.setText(R.string.comm_user_attentioned);
                                        setFollowButtonStyle(true);
                                        ToastHelper.getInstance(OthersAccountCenterActivity.this).show(
                                                R.string.comm_user_attentioned);
                                    } else {
                                        ToastHelper.getInstance(OthersAccountCenterActivity.this).show(R.string.comm_user_has_cancel_follow);
                                        followButton.setText(R.string.comm_user_follow);
                                        setFollowButtonStyle(false);
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(message)) {
                                        ToastHelper.getInstance(OthersAccountCenterActivity.this).show(message);
                                    }
                                }
                            }
                        }).toggleFollow(user.isFollowed(), OthersAccountCenterActivity.this,
                    Long.valueOf(mid), user.getNickName());
        } else {
            FileSizeFormatter.toLoginForResult(this, 2010);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login started by toggleFollow with code 2010 is handled here.
        if (resultCode == RESULT_OK && requestCode == 2010) {
            if (AccountManager.isLoggedIn()) {
                long userId = AccountManager.getMid();
                // If the account that logged in is the viewed user, the page switches to the own
                // AccountCenterActivity and this one closes.
                if (userId == mid) {
                    Intent i = new Intent(this, AccountCenterActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finish();
                    return;
                }
                if (loginPending) {
                    loadUserInfo(false);
                } else {
                    loadUserInfo(true);
                }
                // Cleared after use, so the next login from the follow button reloads with
                // checkFollow true.
                loginPending = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the viewed id and whether the follow state differs from the last load. For
        // example, loaded as not followed and then followed here gives KEY_FOLLOWED_CHANGED true;
        // following and then unfollowing again gives false.
        if (user != null) {
            Intent i = new Intent();
            i.putExtra("KEY_USER_ID", mid);
            i.putExtra("KEY_FOLLOWED_CHANGED", followed != user.isFollowed());
            setResult(RESULT_OK, i);
            finish();
        } else {
            super.onBackPressed();
        }
    }

}
