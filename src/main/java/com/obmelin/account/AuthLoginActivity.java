/*
 * Handles an external authorization deep link. It checks the scheme, host and /auth path, then
 * either shows the current account with a list of other cached accounts and an authorize button,
 * or, for the ngsdk caller, starts a QQ, WeChat or Weibo login directly behind a loading view.
 * Outcomes arrive as ListParams events on the main thread: success schedules the auth-code request
 * or, for ngsdk, broadcasts an encrypted result back to the caller, and 513 opens LoginActivity.
 * onActivityResult routes permission, login and third-party SDK results back into this flow.
 * loadCurrentAccount must run before refreshAccountList because it sets currentAccount and
 * accounts.
 */
package com.obmelin.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api2.ApiUrls;
import app.account.AccountManager;
import app.account.AccountSwitchClickListener;
import app.account.AuthLoginClickListener;
import app.account.AuthLoginStartTask;
import app.account.CachedAccountLoader;
import app.account.LoginFlow;
import app.account.RestartActivityTask;
import c.f.b.qqauth.QqLogin;
import c.f.b.weiboauth.WeiboLogin;
import app.event.ListParams;
import app.data.request.BaseRequest;
import app.data.request.ResponseCallback;
import app.data.request.TypedRequest;
import app.ui.DialogHelper;
import app.ui.PreferenceUtil;
import app.ui.TaskExecutor;
import app.ui.ToastHelper;
import app.geetest.UiHelper;
import com.obmelin.data.net.UriHelper;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.account.wechat.WeChatLoginHelper;
import com.obmelin.data.api.to.AccountAuthResultTO;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.PermissionExplainActivity;
import com.obmelin.ui.widget.ExpandablePanel;
import com.obmelin.ui.widget.LoadingView;
import com.obmelin.ui.widget.ProgressButton;
import com.dorrevik.accountshare.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import de.greenrobot.event.EventBus;

public class AuthLoginActivity extends BaseActivity {
    /**
     * Passed as the request code to the third-party login helpers and to TypedRequest; it is zero,
     * distinct from the 1, 2010 and 11101 codes that onActivityResult checks.
     */
    public static final int NO_RESULT = 0;

    /**
     * Copied from the deep link in onCreate; appName, scope, state and redirectUrl are read only
     * when from is not "ngsdk", so they stay null on that path.
     */
    public String appId;
    public String appName;
    public String scope;
    public String state;
    public String redirectUrl;
    public String from;
    public String method;
    public ImageView avatarView;
    public TextView nicknameView;
    public TextView midView;
    public RecyclerView accountList;
    public UserAccountAdapter adapter;
    public List<UserTO> accounts;
    public UserTO currentAccount;
    public ProgressButton loginButton;
    public Context context;
    public DialogHelper eventHandler;
    /**
     * Set once LoginActivity has been started from this screen; onEventMainThread then ignores all
     * further events.
     */
    public boolean loginLaunched;
    /**
     * True when LoginActivity was opened while a different user was logged in than the one shown,
     * so a cancelled login keeps this screen open instead of finishing it.
     */
    public boolean accountMismatch;
    /**
     * Kept as a field because the Weibo SDK reports back through onActivityResult, which needs the
     * same wbApi and authInProgress flag.
     */
    public WeiboLogin sinaLoginHelper;
    public ExpandablePanel expandablePanel;

    /**
     * Holds the avatar, nickname and mid views of one list row; the row layout uses the same view
     * ids as the header account view.
     */
    public class AccountViewHolder extends RecyclerView.ViewHolder {
        public final AuthLoginActivity outer = AuthLoginActivity.this;
        public View itemView;
        public final ImageView avatarView;
        public final TextView nicknameView;
        public final TextView midView;


        public AccountViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatarView = itemView.findViewById(R.id.auth_avatar);
            nicknameView = itemView.findViewById(R.id.auth_nickname);
            midView = itemView.findViewById(R.id.auth_mid);

        }
    }

    /**
     * Feeds the collapsible list of other accounts; refreshAccountList either creates it or swaps
     * in the new list and calls notifyDataSetChanged.
     */
    public class UserAccountAdapter extends RecyclerView.Adapter {
        public Context context;
        public List<UserTO> accounts;

        public UserAccountAdapter(Context context, List<UserTO> accounts) {
            this.context = context;
            this.accounts = accounts;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new AccountViewHolder(View.inflate(context, R.layout.layout_account_auth_item, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            AccountViewHolder holder = (AccountViewHolder) viewHolder;
            UserTO user = accounts.get(i);
            // A null user entry leaves the row's views as they were, so a recycled row keeps
            // showing its earlier account.
            if (holder.itemView == null || user == null) {
                return;
            }
            UiHelper.loadAvatar(
                    AuthLoginActivity.this.context,
                    holder.avatarView, user.getIcon(),
                    R.drawable.ic_user_avatar_default);
            // The nickname falls back to the user name when empty, e.g. a null nickname with user
            // name "abc" shows "abc".
            holder.nicknameView.setText(TextUtils.isEmpty(user.getNickName()) ? user.getUserName() : user.getNickName());
            holder.midView.setText(String.valueOf(user.getMid()));

            // Tapping a row hands both the holder and that user to AccountSwitchClickListener.
            holder.itemView.setOnClickListener(new AccountSwitchClickListener(holder, user));

        }

        @Override
        public int getItemCount() {
            return accounts.size();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the permission check so ListParams events reach this activity on every
        // path; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Without all permissions, PermissionExplainActivity runs first under request code 1, and
        // the rest of the setup waits until onActivityResult restarts the activity.
        if (!PermissionExplainActivity.hasAllPermissions()) {
            startActivityForResult(new Intent(this, PermissionExplainActivity.class), 1);
        } else {
            context = this;
            final Uri uri = getIntent().getData();
            boolean validUri = false;
            if (uri != null) {
                String scheme = uri.getScheme();
                String host = uri.getHost();
                String path = uri.getPath();
                // Only the expected scheme, host and /auth path are accepted; any other URI, or no
                // URI at all, finishes the activity and leaves validUri false.
                if (TextUtils.equals(scheme, "dlappauth") && TextUtils.equals(host, "com.obmelin") && TextUtils.equals(path, "/auth")) {
                    appId = uri.getQueryParameter("appId");
                    from = uri.getQueryParameter("from");
                    if (!"ngsdk".equals(from)) {
                        appName = uri.getQueryParameter("appName");
                        scope = uri.getQueryParameter("scope");
                        state = uri.getQueryParameter("state");
                        redirectUrl = uri.getQueryParameter("redirect_url");

                        // A normal request needs appId, appName and redirectUrl; if any of them is
                        // empty the activity finishes.
                        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appName) && !TextUtils.isEmpty(redirectUrl)) {
                            validUri = true;
                        } else {
                            finish();
                        }
                    } else {
                        // On the ngsdk path the toolbar is hidden. An empty or unknown method
                        // falls through to the account screen, while qq, wechat and sina start
                        // that provider's login at once and leave validUri false.
                        mToolbar.setVisibility(View.GONE);
                        method = uri.getQueryParameter("method");
                        if (TextUtils.isEmpty(method)) {
                            validUri = true;
                        } else {
                            switch (method) {
                                case "qq":
                                    QqLogin qqLogin = new QqLogin(this, NO_RESULT, appId);
                                    qqLogin.login();
                                    break;
                                case "wechat":
                                    WeChatLoginHelper weChatLoginHelper = new WeChatLoginHelper(this, NO_RESULT, appId);
                                    weChatLoginHelper.loginWithWeChat();
                                    break;
                                case "sina":
                                    sinaLoginHelper = new WeiboLogin(this, NO_RESULT, appId);
                                    IWBAPI wbApi = sinaLoginHelper.wbApi;
                                    if (wbApi != null) {
                                        wbApi.authorize(sinaLoginHelper.new WeiboAuthListener());
                                    }
                                    // Marks the Weibo flow as active, so onActivityResult forwards
                                    // the next unmatched successful result to authorizeCallback.
                                    sinaLoginHelper.authInProgress = true;

                                    break;
                                default:
                                    validUri = true;
                                    break;
                            }
                        }

                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }

            if (!validUri) {
                // 第三方登录进行中或请求无效时只显示加载界面
                LoadingView loadingView = new LoadingView(this);
                loadingView.showLoading();
                setContentView(loadingView);
            } else {
                setContentView(R.layout.activity_auth_login);
                setTitle(R.string.account_auth_login);
                TextView tips = findViewById(R.id.auth_tips);
                // appName is substituted into the tips string, and the result is rendered as HTML.
                tips.setText(Html.fromHtml(getString(R.string.account_auth_tips, appName)));
                expandablePanel = findViewById(R.id.account_list_panel);
                avatarView = findViewById(R.id.auth_avatar);
                nicknameView = findViewById(R.id.auth_nickname);
                midView = findViewById(R.id.auth_mid);

                accountList = findViewById(R.id.account_list);
                accountList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

                loginButton = findViewById(R.id.button_login);
                loginButton.setOnClickListener(new AuthLoginClickListener(this));
                loginButton.setText(getResources().getString(R.string.auth_login));

                loginButton.setTextColor(getResources().getColor(R.color.white));

                loginButton.setTextSize(16);

                // Fills the header and loads the cached accounts; with no logged-in user it opens
                // LoginActivity instead.
                loadCurrentAccount();

                // When a token is stored in preferences, a LoginFlow in mode 2 is started with
                // all-null arguments.
                if (!TextUtils.isEmpty(PreferenceUtil.getInstance(DiguaApp.instance).preferences.getString("token", null))) {
                    new LoginFlow(this, 2).startLogin(null, null, null);
                }

            }
        }

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // 事件总线按方法名回调
    @SuppressWarnings("unused")
    public void onEventMainThread(ListParams request) {
        // A marginEnd of 512 counts as success and 513 as needing a login; on the normal path any
        // other value only dismisses eventHandler.
        if (loginLaunched) {
            return;
        }

        if (request != null) {
            if (eventHandler != null) {
                eventHandler.dismiss();
            }
            // For ngsdk callers the result goes back as a broadcast for every value, and the task
            // is removed; with an empty appId nothing is sent and the activity stays open.
            if ("ngsdk".equals(from)) {
                if (!TextUtils.isEmpty(appId)) {
                    Intent resultIntent = new Intent();
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("method", method);
                    UserTO userTO = AccountManager.currentUser;
                    // The token is the empty string when no user is logged in.
                    params.put("token", userTO != null ? userTO.getSecondToken() : "");
                    // On success, code becomes 200 and msg becomes the fixed success text;
                    // otherwise offsetX and tag pass through, e.g. marginEnd 513 with offsetX 401
                    // sends code 401.
                    params.put("code", request.marginEnd == 512 ? 200 : request.offsetX);
                    params.put("msg", request.marginEnd == 512 ? "登录成功" : request.tag);

                    // The JSON map is encrypted with DatabaseUtil.encryptBody and put under
                    // "dlresult". The action is suffixed with appId, so receivers registered for
                    // that app's action receive it.
                    String encodedParams = DatabaseUtil.encryptBody(new Gson().toJson(params));
                    resultIntent.putExtra("dlresult", encodedParams);
                    resultIntent.setAction("com.obmelin.auth." + appId);
                    sendBroadcast(resultIntent);

                    finishAndRemoveTask();
                }

                return;
            }

            if (request.marginEnd == 512) {
                // 延迟处理鉴权动作
                loginButton.postDelayed(new AuthLoginStartTask(AuthLoginActivity.this), 1000);
            } else if (request.marginEnd == 513) {
                // On 513, LoginActivity opens under request code 2010. If the logged-in mid
                // differs from the displayed account, accountMismatch keeps this screen alive
                // should that login be cancelled.
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("ACTION", 2010);
                startActivityForResult(intent, 2010);
                loginLaunched = true;

                if (currentAccount != null) {
                    if (AccountManager.getUserMid() != currentAccount.getMid()) {
                        accountMismatch = true;
                    }
                }
            }
        }

    }

    /**
     * Requests an authorization code for appId, passing scope, state, redirect_uri and the current
     * account token as query parameters, and parses the reply into AccountAuthResultTO.
     */
    public final void requestAuthCode() {
        String accessToken = AccountManager.getToken();
        String baseUrl = ApiUrls.baseUrl;
        Uri.Builder builder = UriHelper.newUriBuilder("https://oauth.example/auth2/djapp/request_auth_code", "appid", appId,
                "scope", scope);
        builder.appendQueryParameter("state", state);
        builder.appendQueryParameter("redirect_uri", redirectUrl);
        builder.appendQueryParameter("access_token", accessToken);
        String authCodeUrl = builder.toString();
        // The anonymous TypeToken subclass captures the concrete type, so TypedRequest can
        // deserialize the reply into AccountAuthResultTO.
        Type accountAuthResultTo = new TypeToken<AccountAuthResultTO>() {
        }.getType();
        BaseRequest request = new TypedRequest<>(this, NO_RESULT, authCodeUrl, null, accountAuthResultTo);
        request.addListener(new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                AccountAuthResultTO result = (AccountAuthResultTO) response;
                if (loginButton != null) {
                    loginButton.hideLoading();
                }
                // A reply that arrives after the activity has begun finishing is dropped, apart
                // from hiding the loading state.
                if (!isFinishing() && result != null) {
                    if (result.isSuccess() && !TextUtils.isEmpty(result.getRedirectUrl())) {
                        ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.auth_success, Toast.LENGTH_SHORT);

                        // The redirect URL returned by the server is opened with ACTION_VIEW only
                        // when some activity can handle it; the screen finishes either way.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result.getRedirectUrl()));
                        if (context != null && intent.resolveActivity(context.getPackageManager()) != null) {
                            startActivity(intent);
                        }

                        finish();
                    } else {
                        // On failure the server's msg is shown and the screen stays open, so the
                        // user can try again.
                        ToastHelper toastHelper = ToastHelper.getInstance(DiguaApp.instance);
                        try {
                            toastHelper.showToastText(result.getMsg(), Toast.LENGTH_SHORT);
                        } catch (Exception e) {
                            // 提示失败时忽略
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only ends the loading state; no message is shown.
                if (loginButton != null) {
                    loginButton.hideLoading();
                }
            }
        });
        if (loginButton != null) {
            // Loading is shown before reload so the button reflects the request in flight.
            loginButton.showLoading();
        }
        request.reload();
    }

    public final void refreshAccountList() {
        // Depends on accounts and currentAccount from loadCurrentAccount; a null list only
        // disables expansion.
        if (accounts == null) {
            expandablePanel.setExpandAble(false);
            return;
        }
        // The current account is removed so that only other accounts are offered for switching;
        // this changes the same list the adapter holds.
        accounts.remove(currentAccount);

        int size = accounts.size();
        if (size == 0) {
            expandablePanel.setExpandAble(false);
        } else {
            expandablePanel.setExpandAble(true);

            // The panel grows by 60 dp per account up to two and a half rows: one account gives 60
            // dp, two give 120 dp, and three or more are capped at 150 dp.
            float maxItems = 2.5f;
            if (maxItems > size) {
                expandablePanel.setContentHeight(DiguaApp.dpToPx(60) * size);
            } else {
                expandablePanel.setContentHeight((int) (DiguaApp.dpToPx(60) * maxItems));
            }
            // The panel is collapsed after every refresh, even if it was open before.
            expandablePanel.setExpand(false);

            if (adapter == null) {
                adapter = new UserAccountAdapter(context, accounts);
                accountList.setAdapter(adapter);
            } else {
                adapter.accounts = accounts;
                adapter.notifyDataSetChanged();
            }
        }
    }

    public final void loadCurrentAccount() {
        // Reads AccountManager.currentUser into the header and currentAccount, then loads the
        // cached account list through CachedAccountLoader on TaskExecutor.EXECUTOR.
        Context context = this.context;
        final UserTO user = AccountManager.currentUser;
        if (user != null) {
            currentAccount = user;
            UiHelper.loadAvatar(context, avatarView, user.getIcon(), R.drawable.ic_user_avatar_default);
            nicknameView.setText(TextUtils.isEmpty(user.getNickName()) ? user.getUserName() : user.getNickName());
            midView.setText(String.valueOf(user.getMid()));

            CachedAccountLoader task = CachedAccountLoader.INSTANCE;
            Future future = TaskExecutor.EXECUTOR.submit(task);
            try {
                // future.get() waits on the calling thread for the loader's list before
                // refreshing. On failure the stack trace is printed, and accounts keeps its
                // previous value with no refresh.
                accounts = (List) future.get();
                refreshAccountList();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        } else {
            // With no logged-in user, LoginActivity opens under request code 2010 and
            // accountMismatch is cleared, so cancelling that login finishes this screen.
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("ACTION", 2010);
            startActivityForResult(intent, 2010);
            loginLaunched = true;
            accountMismatch = false;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the permission screen: on success the runtime services are initialised
        // and RestartActivityTask runs after 100 ms; otherwise the screen finishes.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                DiguaApp.instance.initRuntimeServices();
                DiguaApp.instance.getMainHandler().postDelayed(
                        new RestartActivityTask(this), 100);
            } else {
                finish();
            }

            return;
        }

        if (resultCode == RESULT_OK) {
            // Results for request code 11101 are handed to Tencent.onActivityResultData.
            if (requestCode == 11101) {
                Tencent.onActivityResultData(requestCode, resultCode, data, null);
            } else if (requestCode == 2010) {
                // A completed login reloads the account views and starts authorization after 1000
                // ms, the same way a 512 event does.
                loadCurrentAccount();
                loginButton.postDelayed(new AuthLoginStartTask(this), 1000);
            } else if (sinaLoginHelper != null) {
                // Any other successful result goes to the Weibo SDK only while its authorization
                // is in progress, and the flag is cleared in either case.
                if (sinaLoginHelper.authInProgress) {
                    IWBAPI mWBAPI = sinaLoginHelper.wbApi;
                    if (mWBAPI != null) {
                        mWBAPI.authorizeCallback(requestCode, resultCode, data);
                    }
                }
                sinaLoginHelper.authInProgress = false;
            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled result finishes the screen unless accountMismatch is set.
            if (!accountMismatch) {
                finish();
            }
        }
    }
}
