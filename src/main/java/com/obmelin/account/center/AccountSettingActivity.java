/*
 * Shows and edits the signed-in user's profile: avatar, mid, user name, nickname, signature,
 * gender, birthday, area, real-name status, security level and WeChat binding. onCreate binds the
 * views, shows the cached user from AccountManager, starts loading the city lists on a background
 * executor and requests the real-name config. onResume, unless skipResumeCount holds it back,
 * requests fresh user info and the WeChat bind status. Clicks open dialogs, pickers or other
 * screens, whose results come back through listener classes built with this activity and through
 * onActivityResult by request code. Birthday, area and gender edits go through updateUserInfo,
 * which shares the lazily created loading dialog with the avatar upload.
 */
package com.obmelin.account.center;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import account.LoginUrls;
import app.oaid.OaidHelper;
import app.util.StringUtils;
import app.account.AccountManager;
import app.account.ui.AccountSettingCallback;
import app.account.ui.AccountSettingClickBinder;
import app.account.ui.AccountSettingResponseListener;
import app.account.ui.AccountSettingType;
import app.account.ui.AccountSettingViewCallback;
import app.account.ui.AddressPickerListener;
import app.account.ui.AvatarUploadListener;
import app.core.account.ui.BirthdaySelectListener;
import app.account.ui.PermissionCameraListener;
import app.account.ui.RealNameConfigCallback;
import app.account.ui.RealNameConfigTypeToken;
import app.account.ui.UserInfoCallback;
import app.account.ui.UserInfoTypeToken;
import app.account.ui.WeChatBindCallback;
import app.account.ui.WeChatBindResultCallback;
import app.api.ApiUrls;
import app.api2.ApiContext;
import app.data.request.BaseRequest;
import app.data.request.MultipartRequest;
import app.data.request.TypedRequest;
import app.ui.detail.AvatarPickerPopup;
import app.ui.detail.GenderDialog;
import app.geetest.UiHelper;
import app.ui.AppUtils;
import app.ui.DialogHelper;
import app.ui.PermissionManager;
import app.ui.PreferenceUtil;
import app.ui.TaskExecutor;
import app.ui.ToastHelper;
import app.picker.OptionsPickerView;
import app.picker.TimePickerView;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.account.IdCardActivity;
import com.obmelin.account.wechat.WeChatBindInfo;
import com.obmelin.account.wechat.WeChatLoginHelper;
import com.obmelin.data.api.to.CityInfoTO;
import com.obmelin.data.api.to.CityPreferenceTO;
import com.obmelin.data.api.to.UploadAvatarTO;
import com.obmelin.data.api.to.UserInfoTO;
import com.obmelin.ui.BaseActivity;
import com.dorrevik.accountshare.UserTO;
import com.dorrevik.db.DatabaseUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * onCreate registers this activity as the click listener for every tappable row and the bind
 * button, so onClick dispatches on the view id.
 */
public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Means no resource was chosen: a status outside the switch in updateIdCardStatus leaves both
     * ids at this value, and the hint view is then left unchanged.
     */
    public static final int DEFAULT_INT = 0;
    public PermissionManager permissionManager;
    public TextView wechatNameView;
    public TextView boundButton;
    public TextView genderView;
    public TextView birthdayView;
    public TextView addressView;
    public TextView securityLevelView;
    public ImageView avatarView;
    public TextView nickView;
    public TextView midView;
    public TextView userNameView;
    public TextView idCardHintView;
    public TextView signView;
    /**
     * Taken from AccountManager.currentUser in onCreate, in onResume and on result code 2010;
     * gender, birthday, address, nickname and signature are shown from this field.
     */
    public UserTO user;
    public UserInfoTO userInfo;
    /**
     * A null value is treated as not bound, both by refreshWeChatBindView and by the bound button
     * click.
     */
    public WeChatBindInfo weChatBindInfo;
    /**
     * Created on first use by updateUserInfo or the avatar upload, made non-cancelable, then
     * reused for later messages.
     */
    public DialogHelper loadingDialog;
    public View editNameIcon;
    public GenderDialog genderDialog;
    public TimePickerView timePicker;
    public OptionsPickerView addressPicker;
    /**
     * Parallel to cities: cities.get(i) holds the children of provinces.get(i), and the address
     * picker uses the two lists as its first and second level.
     */
    public List<CityInfoTO> provinces;
    public List<List<CityInfoTO>> cities;
    /**
     * Indexes found by findSelectedArea and used as the picker's initial selection; both are 0
     * when no city matches.
     */
    public int provinceIndex;
    public int cityIndex;
    // Number of following onResume calls that skip reloading the user data
    public int skipResumeCount;
    // Real-name verification status of the user
    public int idCardStatus;

    /**
     * Static, so it can be called with any instance of this activity. Null or empty arguments are
     * left out of the request, so updateUserInfo(a, "1990-01-01", null, null) sends only birthday
     * on top of the base params. The reply goes to AccountSettingResponseListener while the
     * loading dialog is showing.
     */
    public static void updateUserInfo(AccountSettingActivity activity, String birthday, String areaId, String gender) {
        String msg = activity.getString(R.string.account_setting_loading);
        if (activity.loadingDialog == null) {
            activity.loadingDialog = new DialogHelper(activity);
            activity.loadingDialog.setCancelable(false);
        }
        activity.loadingDialog.showMessage(msg);

        // Base parameters for the request; the map is raw, so the puts below are unchecked.
        Map params = ApiUrls.getOptionalPagedParams(false);

        if (!TextUtils.isEmpty(birthday)) {
            params.put("birthday", birthday);
        }

        if (!TextUtils.isEmpty(areaId)) {
            params.put("areaId", areaId);
        }

        if (!TextUtils.isEmpty(gender)) {
            params.put("gender", gender);
        }

        // The update endpoint is joined with the encrypted API base before the typed request is
        // built.
        String url = StringUtils.buildUrl(app.api2.ApiUrls.ACCOUNT_CENTER_UPDATE_USER_INFO, app.api2.ApiUrls.encryptedApiUri);
        Type type = new AccountSettingType(activity).getType();
        BaseRequest mr = new TypedRequest<>(activity, url, params, type);
        mr.addListener(new AccountSettingResponseListener(activity));
        mr.reload();
    }

    /**
     * Static and touches views, so it must run on the main thread; when bound it shows the WeChat
     * nickname with the unbind label, otherwise the bind prompt with the bind label.
     */
    public static void refreshWeChatBindView(AccountSettingActivity activity) {
        WeChatBindInfo bindInfo = activity.weChatBindInfo;
        if (bindInfo != null) {
            activity.wechatNameView.setText(bindInfo.getNickname());
            activity.boundButton.setText(R.string.account_setting_unbind_wechat_btn);
        } else {
            activity.wechatNameView.setText(R.string.account_setting_bind_weixin_string);
            activity.boundButton.setText(R.string.dg_bind_btn);
        }
    }

    /**
     * Replaces both lists with new empty ones before the background task fills them, so an address
     * click during loading sees size 0, shows the wait toast and starts another load. When no
     * CityPreferenceTO is cached, or its info is null, the lists stay empty.
     */
    public final void loadCities() {
        this.provinces = new ArrayList<>();
        this.cities = new ArrayList<>();
        TaskExecutor.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                CityPreferenceTO cityPreferenceTO = (CityPreferenceTO) PreferenceUtil
                        .getInstance(DiguaApp.instance).getObjectByClass(
                                CityPreferenceTO.class);

                if (cityPreferenceTO != null
                        && cityPreferenceTO.info != null) {
                    provinces.addAll(cityPreferenceTO.info);
                    for (CityInfoTO item : cityPreferenceTO.info) {
                        // One entry per province, even when its child list is null, so the indexes
                        // in cities stay aligned with provinces.
                        cities.add(item.getChild());
                    }

                    // An area id of 0 means no area is set, so no selection is searched for. The
                    // search shows the address, so it runs on the main thread.
                    if (userInfo != null && userInfo.getAreaId() != 0L) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                findSelectedArea();
                            }
                        });
                    }
                }
            }
        });
    }

    // Finds the province and city matching the user's area id and shows the address
    public final void findSelectedArea() {
        // Compares each city code with the area id as text, so an areaId of 42 matches a city
        // whose code is "42". On a match it stores both indexes and sets the address to the
        // province name directly followed by the city name. The inner break leaves the city loop,
        // and the notFind check then leaves the province loop. Provinces with a null child list
        // are skipped.
        boolean notFind = true;
        provinceIndex = 0;
        cityIndex = 0;
        for (int i = 0; i < provinces.size(); i++) {
            CityInfoTO cityInfoTO = provinces.get(i);

            if (cityInfoTO.getChild() != null) {
                for (int j = 0; j < cityInfoTO.getChild().size(); j++) {
                    CityInfoTO item = cityInfoTO.getChild().get(j);
                    if (item.getCode().equals(String.valueOf(userInfo.getAreaId()))) {
                        provinceIndex = i;
                        cityIndex = j;
                        notFind = false;
                        user.setAddr(cityInfoTO.getName() + item.getName());
                        break;
                    }
                }

                if (!notFind) {
                    break;
                }
            }
        }
        // When nothing matches, the indexes stay 0 and the view shows whatever address the user
        // already held.
        addressView.setText(user.getAddr());
    }

    /**
     * Status 1 gives the success text in colour c10; 0, -1 and 2 give the not-verified text in
     * colour c04; any other value leaves the hint as it was.
     */
    public final void updateIdCardStatus() {
        int textId = DEFAULT_INT;
        int colorId = DEFAULT_INT;
        switch (idCardStatus) {
            case 0:
            case -1:
                colorId = R.color.dg_font_c04;
                textId = R.string.id_tab_not_pzm;
                break;
            case 1:
                colorId = R.color.dg_font_c10;
                textId = R.string.id_tab_success;
                break;
            case 2:
                colorId = R.color.dg_font_c04;
                textId = R.string.id_tab_not_pzm;
                break;
        }

        if (textId != DEFAULT_INT) {
            idCardHintView.setText(getResources()
                    .getString(textId));
            idCardHintView.setTextColor(getResources()
                    .getColor(colorId));
        }
    }

    /**
     * The PermissionManager and its PermissionCameraListener callback are created once and kept
     * for onRequestPermissionsResult. Without the camera grant it requests CAMERA and the answer
     * reaches the manager later; with the grant it shows the avatar picker popup at the bottom of
     * the window.
     */
    public final void checkCameraPermission() {
        if (permissionManager == null) {
            permissionManager = new PermissionManager();
            permissionManager.callback = new PermissionCameraListener(this);
        }
        if (!PermissionManager
                .isPermissionGranted(Manifest.permission.CAMERA)) {
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.CAMERA);
            permissionManager.requestPermissions(this, permissions);
        } else {
            AvatarPickerPopup menu = new AvatarPickerPopup(this);
            menu.showAtLocation((ViewGroup) getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * A null argument shows nothing. The mid and user name come from the argument, while the other
     * text fields come from the user field; both callers here pass that field.
     */
    public final void showUserInfo(UserTO user) {
        if (user == null) {
            return;
        }

        // The stored avatar URL, empty by default, is passed to the image loader together with the
        // account icon and the default avatar.
        String url = PreferenceUtil
                .getInstance(DiguaApp.instance)
                .preferences.getString("KEY_UPDATE_AVATAR", "");

        UiHelper.loadImageWithTransform(this,
                avatarView, AccountManager.getUserIcon(),
                R.drawable.dg_default_avatar, url);
        midView.setText(String.valueOf(user.getMid()));
        userNameView.setText(user.getUserName());

        // Only gender 1 shows male; every other value, including 0, shows female.
        if (this.user.getGender() == 1) {
            genderView.setText(getString(R.string.account_gender_male));
        } else {
            genderView.setText(getString(R.string.account_gender_female));
        }
        birthdayView.setText(this.user.getBirthday());
        addressView.setText(this.user.getAddr());
        nickView.setText(this.user.getNickName());
        signView.setText(this.user.getSignature());
        // Hidden first and shown only when userInfo reports that the name has never been changed,
        // so it stays hidden while userInfo is null.
        editNameIcon.setVisibility(View.INVISIBLE);
        if (userInfo != null) {
            String level = userInfo.getSafeLevel();
            // Level "1" to "4" picks the matching label; any other value, including null, shows
            // the dangerous label, because equals is called on the literal.
            securityLevelView.setText("1".equals(level) ? getString(R.string.safe_level_little) : "2"
                    .equals(level) ? getString(R.string.safe_level_middle) : "3".equals(level) ?
                    getString(R.string.safe_level_normal) : "4".equals(level) ? getString(R.string.safe_level_strong) :
                    getString(R.string.safe_level_dangerous));

            if (!userInfo.isHasChangeName()) {
                editNameIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled or failed results are ignored for every request code.
        if (RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            // 255 is the code used by the id card click; the status is set to verified without
            // asking the server again.
            case 255:
                idCardStatus = 1;
                updateIdCardStatus();
                break;
            case 2010:
                // Reloads the current user from AccountManager before showing it.
                user = AccountManager.currentUser;
                showUserInfo(user);
                break;
            case 291:
                checkCameraPermission();
                break;

            case 256:
                // 256 is the code used by the contact info click; the returned list replaces the
                // address list only when both it and userInfo are present.
                ArrayList mList = data.getParcelableArrayListExtra("key");

                if (userInfo != null && mList != null) {
                    userInfo.setAddressList(mList);
                }
                break;
            case 10001:
            case 10002:
                // The cropped image path is sent as the multipart part "file" with the mid and
                // token; AvatarUploadListener gets the same path to use once the upload answers.
                String path = data.getStringExtra("CropperPhotoPath");

                Map params = ApiUrls.getOptionalPagedParams(false);
                params.put("mid", String.valueOf(AccountManager.getUserMidString()));
                params.put("access_token", AccountManager.getUserToken());

                MultipartRequest mr =
                        new MultipartRequest<UploadAvatarTO>(this, "https://tools.service.example/userhead/upload"
                                , params, UploadAvatarTO.class);
                mr.addFile("file", new File(path));
                mr.addListener(new AvatarUploadListener(this, path));
                mr.reload();

                String msg = getResources()
                        .getString(R.string.message_loading);

                // The loading dialog is shown after the request has started and is shared with
                // updateUserInfo.
                if (loadingDialog == null) {
                    loadingDialog = new DialogHelper(this);
                    loadingDialog.setCancelable(false);
                }
                loadingDialog.showMessage(msg);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_gender_layout: {
                if (genderDialog == null) {
                    // Built once with the gender at the first click; later clicks reuse the same
                    // dialog and its listener.
                    genderDialog = new GenderDialog(this, user.getGender());
                    genderDialog.listener = new AccountSettingCallback(this);
                }
                genderDialog.show();
                break;
            }
            case R.id.select_birthday_layout: {
                Calendar startDate = Calendar.getInstance();
                Calendar endDate = Calendar.getInstance();
                // The range runs from the first day of the year 100 years back up to the current
                // moment.
                startDate.set(endDate.get(Calendar.YEAR) - 100, 0, 1);
                TimePickerView.TimePickerBuilder builder = new TimePickerView.TimePickerBuilder(this,
                        new BirthdaySelectListener(this));
                // Only year, month and day columns are shown; hour, minute and second are hidden.
                builder.type = new boolean[]{true, true, true, false, false, false};
                builder.customListener = new AccountSettingClickBinder(this);
                builder.layoutRes = R.layout.time_picker_view;
                builder.labelYear = "";
                builder.labelMonth = "月";
                builder.labelDay = "";
                builder.labelHours = "";
                builder.labelMinutes = "";
                builder.labelSeconds = "";
                builder.centerLabel = false;
                builder.dividerColor = getResources()
                        .getColor(R.color.dg_font_c24);
                builder.startDate = startDate;
                builder.endDate = endDate;

                this.timePicker = new TimePickerView(builder);
                Calendar calendar = Calendar.getInstance();
                // Fallback preselection when the birthday text is empty or has no dash.
                calendar.set(1990, 0, 1);

                // Preselect the current birthday, formatted as year-month-day
                String birthdayText = birthdayView.getText().toString();
                if (!TextUtils.isEmpty(birthdayText)) {
                    // For "1995-7-3", first is 4 and last is 6, giving year 1995, month 7 and day
                    // 3; Calendar months start at 0, so 7 becomes 6.
                    int first = birthdayText.indexOf("-");
                    int last = birthdayText.lastIndexOf("-");

                    if (first != -1 && last != -1) {
                        int year = Integer.valueOf(birthdayText.substring(0, first));
                        int month = Integer.valueOf(birthdayText.substring(first + 1, last));
                        int day = Integer.valueOf(birthdayText.substring(last + 1));
                        calendar.set(year, month - 1, day);
                    }
                }

                // The date has to be set before applyDate so the picker opens on it.
                this.timePicker.date = calendar;
                this.timePicker.applyDate();
                this.timePicker.show();
                break;
            }
            case R.id.idcard_layout: {
                // Only when the hint has text and the user is not yet verified; the result comes
                // back with code 255.
                if (!TextUtils.isEmpty(idCardHintView
                        .getText()
                        .toString()) &&
                        idCardStatus != 1) {

                    Intent i = new Intent(this, IdCardActivity.class);
                    i.putExtra("operation", 3);
                    i.putExtra("userStatus", idCardStatus);
                    startActivityForResult(i, 255);
                }
                break;
            }
            case R.id.headicon_layout: {
                if (userInfo != null) {
                    // The image viewer's return will call onResume; the next two calls skip the
                    // reload.
                    skipResumeCount = 2;
                    UiHelper.openImageViewer(this, userInfo
                            .getAvatar(), true, true);
                }
                break;
            }
            case R.id.edit_nick_btn: {
                // Each edit button passes its own mode value; the name can be edited only while
                // userInfo says it has never been changed.
                UiHelper.openEditUserInfo(this, 0);
                break;
            }
            case R.id.edit_sign_btn: {
                UiHelper.openEditUserInfo(this, 2);
                break;
            }
            case R.id.edit_name_btn: {
                if (userInfo != null && !userInfo.isHasChangeName()) {
                    UiHelper.openEditUserInfo(this, 1);
                }
                break;
            }
            case R.id.contact_info_layout: {
                if (userInfo != null) {
                    Intent intent = new Intent(this, AccountAddressActivity.class);
                    intent.putParcelableArrayListExtra("account_address",
                            userInfo.getAddressList());
                    startActivityForResult(intent, 256);
                }
                break;
            }
            case R.id.bound_btn: {
                // When bound, the unbind web page is opened; otherwise binding starts for the
                // user's mid and the result goes to WeChatBindResultCallback. With neither bind
                // info nor user nothing happens.
                if (weChatBindInfo != null) {
                    UiHelper.openWebView(this, "",
                            "http://i.service.example/security/tp/goUnbind?tpType=3");
                } else if (user != null) {
                    WeChatLoginHelper loginHelper = new WeChatLoginHelper(this, 0);
                    loginHelper.requestBindWeChat(user.getMid(), new WeChatBindResultCallback(this));
                }
                break;
            }
            case R.id.address_layout: {
                // Empty lists mean loading has not finished or there is no cached city data, so
                // the user is told to wait and the load starts again.
                if (provinces.size() == 0 ||
                        cities.size() == 0) {
                    ToastHelper
                            .getInstance(DiguaApp.instance)
                            .showToast(R.string.address_load_wait, 0);
                    loadCities();
                } else {
                    OptionsPickerView.OptionsPickerBuilder builder =
                            new OptionsPickerView.OptionsPickerBuilder(this, new AddressPickerListener(this));
                    builder.layoutListener = new AccountSettingViewCallback(this);
                    builder.layoutRes = R.layout.pickerview_custom_options;
                    // The picker opens on the indexes found by findSelectedArea, and the third
                    // level is left null.
                    builder.option1Index = this.provinceIndex;
                    builder.option2Index = this.cityIndex;
                    builder.dividerColor = getResources()
                            .getColor(R.color.dg_font_c24);
                    this.addressPicker = new OptionsPickerView<>(builder);
                    addressPicker.setPickerData(this.provinces, this.cities, null);
                    addressPicker.show();
                }
                break;
            }
            case R.id.account_security_layout: {
                UiHelper.openWebView(this,
                        getString(R.string.account_security_title), "https://i.service.example/security/index");
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls, and every view must be bound
        // before showUserInfo writes to them.
        setContentView(R.layout.dg_account_setting_layout);
        user = AccountManager.currentUser;

        setTitle(R.string.account_settings);
        wechatNameView = (TextView) findViewById(R.id.wechat_name);
        boundButton = (TextView) findViewById(R.id.bound_btn);
        boundButton.setOnClickListener(this);
        genderView = (TextView) findViewById(R.id.gender);
        birthdayView = (TextView) findViewById(R.id.birthday);
        addressView = (TextView) findViewById(R.id.address);
        securityLevelView = (TextView) findViewById(R.id.account_security_level);
        nickView = (TextView) findViewById(R.id.nick);
        midView = (TextView) findViewById(R.id.mid);
        userNameView = (TextView) findViewById(R.id.username);
        editNameIcon = findViewById(R.id.edit_name_icon);
        avatarView = (ImageView) findViewById(R.id.headicon);
        idCardHintView = (TextView) findViewById(R.id.idcard_hint);
        findViewById(R.id.idcard_layout).setOnClickListener(this);
        findViewById(R.id.headicon_layout).setOnClickListener(this);
        findViewById(R.id.edit_nick_btn).setOnClickListener(this);
        signView = (TextView) findViewById(R.id.sign);
        findViewById(R.id.edit_sign_btn).setOnClickListener(this);
        findViewById(R.id.edit_name_btn).setOnClickListener(this);
        findViewById(R.id.contact_info_layout).setOnClickListener(this);
        findViewById(R.id.address_layout).setOnClickListener(this);
        findViewById(R.id.account_security_layout).setOnClickListener(this);
        findViewById(R.id.select_gender_layout).setOnClickListener(this);
        findViewById(R.id.select_birthday_layout).setOnClickListener(this);
        showUserInfo(user);

        loadCities();

        // The real-name config is fetched once per creation and handled by RealNameConfigCallback.
        BaseRequest request = new TypedRequest<>(this, ApiUrls.getRealNameConfigUrl(),
                null, new RealNameConfigTypeToken(this).getType());
        request.addListener(new RealNameConfigCallback(this
                , this));
        request.reload();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed here and never reaches the base class; other keys go on to it.
        return (keyCode == KeyEvent.KEYCODE_MENU) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Relies on checkCameraPermission having created the manager before the request was made.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A positive count, set by the avatar click, skips the whole reload and counts down by
        // one.
        if (skipResumeCount > 0) {
            skipResumeCount--;
            return;
        }

        // Reloads the user and asks the server for fresh user info through UserInfoCallback.
        this.user = AccountManager.currentUser;
        Map params = ApiUrls.getOptionalPagedParams(false);
        String url = StringUtils.buildUrl(app.api2.ApiUrls.userIndexUri, app.api2.ApiUrls.encryptedApiUri);
        BaseRequest mr = new TypedRequest<>(this, url, params, new UserInfoTypeToken
                (this).getType());
        mr.addListener(new UserInfoCallback(this, this));
        mr.reload();

        ApiContext apiContext = ApiContext.getInstance(this);
        String mid = String.valueOf(AccountManager.getUserMid());
        String appVersion = apiContext.getVersionCodeString();
        String channel = AppUtils.readChannel(this);
        String resolution = apiContext.getResolution();
        String sv = DatabaseUtil.getSoVersion();
        String deviceInfo = DatabaseUtil.getDeviceInfo(this);
        String sinfo = DatabaseUtil.getSinfo(this);
        String netGameChannel = AppUtils.readNetGameChannel(this);

        // The signature is built from the channel, device and app values read above together with
        // the mid, and is then added as par_sig.
        String par_sig = OaidHelper.buildSignature(netGameChannel, DatabaseUtil
                .getUdidCompat(this), appVersion, channel, resolution, "1", "1702", sv,
                deviceInfo, sinfo, mid);
        Uri.Builder builder = StringUtils.buildUri("https://oauth.service.example/auth2/oauth/wx/checkExsit",
                "mid", mid, "access_token", AccountManager
                .getUserToken());
        builder.appendQueryParameter("par_sig", par_sig);

        // Parsing the built string again gives a fresh builder, to which the common login params
        // are appended.
        Uri uri = Uri.parse(builder.toString());
        Uri.Builder appendUrl = uri.buildUpon();

        LoginUrls.appendCommonParams(this, appendUrl, channel, appVersion, resolution, netGameChannel);

        // The WeChat bind status is fetched on each full resume, and WeChatBindCallback handles
        // the reply.
        mr = new TypedRequest<WeChatBindInfo>(this, 0, appendUrl.toString(), null,
                WeChatBindInfo.class);
        mr.addListener(new WeChatBindCallback(this));
        mr.reload();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch events go only to the inherited gestureDetector, and its return value is the
        // result.
        return gestureDetector.onTouchEvent(event);
    }
}
