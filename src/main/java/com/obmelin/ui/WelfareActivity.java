package com.obmelin.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrevik.sharesdk.PlatformParams;
import com.google.gson.reflect.TypeToken;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.MissionTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.api.to.SignInStatusTO;
import com.obmelin.data.api.to.WelfareGiftTO;
import com.obmelin.data.api.to.WelfareModuleTO;
import com.obmelin.data.api.to.WelfareTO;
import com.obmelin.data.api.to.WelfareVipPrivilegeTO;
import com.obmelin.ui.widget.LoadingView;
import com.obmelin.ui.widget.WelfareActionLayout;
import com.obmelin.ui.widget.WelfareDailyTaskItem;
import com.obmelin.ui.widget.WelfareGiftItem;
import com.obmelin.ui.widget.WelfareLotteryLayout;
import com.obmelin.ui.widget.WelfareStoreLayout;
import com.obmelin.ui.widget.WelfareTaskItem;
import com.obmelin.ui.widget.WelfareTitle;
import com.obmelin.ui.widget.WelfareVipPrivilegeLayout;

import java.lang.reflect.Type;
import java.util.List;

import app.account.AccountManager;
import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.geetest.UiHelper;
import app.ui.DialogHelper;
import app.ui.ShareHelper;
import app.ui.callbacks.DailyMissionMoreClick;
import app.ui.callbacks.SignInTypeToken;
import app.ui.callbacks.WelfareEventsMoreClick;
import app.ui.callbacks.WelfareGiftClick;
import app.ui.callbacks.WelfareGiftClickListener;
import app.ui.callbacks.WelfareImageLoadListener;
import app.ui.callbacks.WelfareLoginClickListener;
import app.ui.callbacks.WelfareLoginClickListener2;
import app.ui.callbacks.WelfareModuleClick;
import app.ui.callbacks.WelfareModuleClickListener;
import app.ui.callbacks.WelfareMoreClickListener;
import app.ui.callbacks.WelfareRefreshClickListener;
import app.ui.callbacks.WelfareRewardClickListener;
import app.ui.callbacks.WelfareShopMallClickListener;
import app.ui.callbacks.WelfareSignInClickListener;
import app.ui.callbacks.WelfareSignInResponseListener;
import app.ui.callbacks.WelfareTaskClickListener;
import app.ui.callbacks.WelfareTaskDetailClickListener;
import app.ui.callbacks.WelfareVipClickListener;
import app.util.StringUtils;

import com.android.volley.VolleyError;

/**
 * Gift centre ("welfare"): a sign-in button and the modules the server lists (missions, gifts,
 * events, gold store, fund, VIP privileges, lottery, daily missions), each with its own entry.
 */
public class WelfareActivity extends BaseActivity {

    /** Login started from this screen; coming back logged in reloads it. */
    public static final int REQUEST_LOGIN = 2010;

    public Context context;
    public TextView signInButton;
    public DialogHelper progressDialog;
    public LoadingView loadingView;
    public LinearLayout moduleContainer;
    public TextView loginButton;
    /** The resource chosen for a share poster; WelfareShareRunnable reads it. */
    public ResourceTO shareResource;

    /** Message 258 carries the path of a rendered share poster. */
    @SuppressLint("HandlerLeak")
    public Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 258 && shareResource != null && !hasDestroyed()) {
                PlatformParams info = new PlatformParams();
                info.setShareTitle(shareResource.getName());
                info.setShareContent(ShareHelper.pickRandomSlogan(context));
                info.setShareSinaImgPath(msg.obj.toString());
                info.setShareResourceName(shareResource.getName());
                info.setShareType("share_type_bitmap");
                String key = WelfareActivity.class.toString();
                ShareHelper.getInstance().paramsByPlatform.put(key, info);
                ShareHelper.getInstance().shareWithDefaultListener(key);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_welfare);
        setTitle(R.string.welfare_title);
        signInButton = (TextView) findViewById(R.id.welfare_sign_in);
        loginButton = (TextView) findViewById(R.id.welfare_login);
        loadingView = (LoadingView) findViewById(R.id.loading);
        moduleContainer = (LinearLayout) findViewById(R.id.welfare_modules);
        progressDialog = new DialogHelper(this);
        loadingView.setBtnOnClick(new WelfareRefreshClickListener(this));
        bindLoginState();
        loadWelfare(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN && AccountManager.loggedIn) {
            bindLoginState();
            loadWelfare(true);
        }
    }

    /** Logged in: the sign-in button and a link to the sign record; else a login button. */
    public void bindLoginState() {
        if (AccountManager.loggedIn) {
            loginButton.setText(R.string.check_sign);
            loginButton.setOnClickListener(new WelfareLoginClickListener(this));
            signInButton.setVisibility(View.VISIBLE);
            signInButton.setOnClickListener(new WelfareSignInClickListener(this));
            loadSignInStatus(false);
        } else {
            loginButton.setText(R.string.login);
            loginButton.setOnClickListener(new WelfareLoginClickListener2(this));
            signInButton.setVisibility(View.GONE);
        }
    }

    /** Loads the module list; refresh skips the cached copy. */
    public void loadWelfare(boolean refresh) {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
        Type type = new TypeToken<DGBaseTO<WelfareTO>>() {
        }.getType();
        BaseRequest<DGBaseTO<WelfareTO>> request = new TypedRequest<>(this, ApiUrls.getDataUrl(), null, type);
        request.addListener(new ResponseHandler<DGBaseTO<WelfareTO>>(this) {
            @Override
            public void onResponse(DGBaseTO<WelfareTO> response) {
                super.onResponse(response);
                if (hasDestroyed()) {
                    return;
                }
                if (response == null || !response.isSuccess() || response.getData() == null) {
                    loadingView.showState(14);
                    return;
                }
                loadingView.setVisibility(View.GONE);
                showModules(response.getData().getModuleList());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (!hasDestroyed()) {
                    loadingView.showError(error);
                }
            }
        });
        if (refresh) {
            request.reload();
        } else {
            request.load();
        }
    }

    /**
     * Reads today's sign-in state; signIn (a tap on the button) signs in when not signed yet.
     */
    public void loadSignInStatus(final boolean signIn) {
        String uri = StringUtils.concat(app.api2.ApiUrls.SIGNATURE_STATUS_URI, app.api2.ApiUrls.encryptedApiUri);
        Type type = new TypeToken<DGBaseTO<SignInStatusTO>>() {
        }.getType();
        BaseRequest<DGBaseTO<SignInStatusTO>> request = new TypedRequest<>(this, uri, null, type);
        request.addListener(new ResponseHandler<DGBaseTO<SignInStatusTO>>(this) {
            @Override
            public void onResponse(DGBaseTO<SignInStatusTO> response) {
                super.onResponse(response);
                if (response == null || !response.isSuccess() || hasDestroyed()) {
                    return;
                }
                if (response.getData().isSignInStatus()) {
                    signInButton.setText(R.string.signed);
                    signInButton.setTextColor(getResources().getColor(R.color.font_h7));
                    signInButton.setBackgroundResource(R.drawable.button_bg_d);
                } else {
                    signInButton.setText(R.string.sign_in_action);
                    if (signIn) {
                        doSignIn();
                    }
                }
            }
        });
        request.reload();
    }

    public void doSignIn() {
        progressDialog.showMessage(getString(R.string.signature));
        String uri = StringUtils.concat(app.api2.ApiUrls.SIGNATURE_URI, app.api2.ApiUrls.encryptedApiUri);
        BaseRequest<DGBaseTO<com.obmelin.data.api.to.SignInMissionTO>> request =
                new TypedRequest<>(this, uri, null, new SignInTypeToken(this).getType());
        request.addListener(new WelfareSignInResponseListener(this, this));
        request.reload();
    }

    public void showModules(List<WelfareModuleTO> modules) {
        moduleContainer.removeAllViews();
        if (modules == null) {
            return;
        }
        for (WelfareModuleTO module : modules) {
            addModule(module);
        }
    }

    private void addModule(WelfareModuleTO module) {
        WelfareTitle title = new WelfareTitle(this);
        title.setTitle(module.getTitle());
        moduleContainer.addView(title);
        switch (module.getType()) {
            case WelfareModuleTO.TYPE_TASK:
                title.setMoreClickListener(new WelfareMoreClickListener(this));
                if (module.getMissionList() != null) {
                    for (MissionTO mission : module.getMissionList()) {
                        WelfareTaskItem item = new WelfareTaskItem(this);
                        item.setData(mission);
                        item.getTaskObtain().setTag(mission);
                        item.setTaskObtainListener(new WelfareTaskClickListener(this, item));
                        item.getIcon().setOnClickListener(new WelfareRewardClickListener(this, mission));
                        item.setOnClickListener(new WelfareTaskDetailClickListener(this, mission));
                        moduleContainer.addView(item);
                    }
                }
                break;
            case WelfareModuleTO.TYPE_DAILY_TASK:
                title.setMoreClickListener(new DailyMissionMoreClick(this));
                if (module.getDailyTasks() != null) {
                    for (MissionTO mission : module.getDailyTasks()) {
                        WelfareDailyTaskItem item = new WelfareDailyTaskItem(this);
                        item.setData(mission);
                        item.setOnClickListener(new WelfareTaskDetailClickListener(this, mission));
                        moduleContainer.addView(item);
                    }
                }
                break;
            case WelfareModuleTO.TYPE_GIFT:
                title.setMoreClickListener(new WelfareGiftClickListener(this));
                if (module.getGiftList() != null) {
                    for (WelfareGiftTO gift : module.getGiftList()) {
                        WelfareGiftItem item = new WelfareGiftItem(this);
                        item.setGiftTitle(gift.getResourceName());
                        item.setOnClickListener(new WelfareGiftClick(this, gift));
                        moduleContainer.addView(item);
                    }
                }
                break;
            case WelfareModuleTO.TYPE_ACTION:
                title.setMoreClickListener(new WelfareEventsMoreClick(this));
                WelfareActionLayout actions = new WelfareActionLayout(this);
                actions.setData(module.getActionList());
                moduleContainer.addView(actions);
                break;
            case WelfareModuleTO.TYPE_GOLD_STORE:
                title.setMoreClickListener(new WelfareShopMallClickListener(this));
                WelfareStoreLayout store = new WelfareStoreLayout(this);
                store.setData(module);
                moduleContainer.addView(store);
                break;
            case WelfareModuleTO.TYPE_VIP_WELFARE:
                WelfareVipPrivilegeTO privilege = module.getVipPrivilege();
                if (privilege != null) {
                    WelfareVipPrivilegeLayout vip = new WelfareVipPrivilegeLayout(this);
                    UiHelper.loadImage(this, vip.getAdvImage(), privilege.getAdPic());
                    vip.setDescribe(privilege.getDescribe());
                    vip.setOnClickListener(new WelfareVipClickListener(this, privilege));
                    moduleContainer.addView(vip);
                }
                break;
            case WelfareModuleTO.TYPE_LOTTERY:
            case WelfareModuleTO.TYPE_LUCKY:
                WelfareLotteryLayout lottery = new WelfareLotteryLayout(this);
                if (module.getType() == WelfareModuleTO.TYPE_LOTTERY) {
                    lottery.setLotteryImage(module.getAdvPicture());
                    lottery.setLotteryClickListener(new WelfareModuleClickListener(this, module));
                } else {
                    lottery.setLuckyImage(module.getAdvPicture());
                    lottery.setLuckyClickListener(new WelfareModuleClickListener(this, module));
                }
                moduleContainer.addView(lottery);
                break;
            case WelfareModuleTO.TYPE_FUND:
            default:
                if (!TextUtils.isEmpty(module.getAdvPicture())) {
                    ImageView image = new ImageView(this);
                    image.setAdjustViewBounds(true);
                    moduleContainer.addView(image, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    Glide.with(this).load(module.getAdvPicture())
                            .listener(new WelfareImageLoadListener(this, image)).into(image);
                    image.setOnClickListener(new WelfareModuleClick(this, module));
                }
                break;
        }
    }
}
