/*
 * Static helpers that read and write download and notification settings through the app-wide
 * PreferenceUtil, and build the dialog for choosing a download source. The preference-backed
 * getters go through getSettings on each call and keep no copy of their own. The stored default
 * source type links the pieces: findDefaultCdnSource picks the entry with that type,
 * excludeDefaultCdnSource drops it, and showCdnSourceDialog marks it with its own icon. All
 * settings access goes through DiguaApp.instance, so the application object must exist before any
 * call.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.CdnSourceTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.QQServerInfoTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.fragment.IndexAdvFragment;
import com.obmelin.ui.MainActivity;
import com.obmelin.R;

import emulator.paths.ImportConstants;
import app.ui.detail.CustomAlertDialog;
import app.geetest.UiHelper;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public abstract class DownloadHelper implements ImportConstants {
    /**
     * A stored default type at or below this value means no default is set, and
     * findDefaultCdnSource then returns null.
     */
    public static final int NONE = 0;

    public static int getDefaultCdnSourceType() {
        // Gives type 1 when the setting was never stored.
        return getSettings().preferences.getInt("KEY_SETTING_DEFAULT_CDN_SOURCE", 1);
    }

    /**
     * Returns the first entry whose type equals the stored default. It returns null for a null or
     * empty list, for a default of 0 or less, or when nothing matches.
     */
    public static CdnSourceTO findDefaultCdnSource(List<CdnSourceTO> sourceList) {
        if (sourceList != null && !sourceList.isEmpty()) {
            int cdnSourceType = getDefaultCdnSourceType();
            if (cdnSourceType > NONE) {
                for (CdnSourceTO sourceTO : sourceList) {
                    if (sourceTO.getSourceType() == cdnSourceType) {
                        return sourceTO;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Works on a copy, so the caller's list is untouched and the result can be appended to;
     * sourceList must be non-null for the copy to be made. Only the first matching entry is
     * removed: types [1, 2, 1] with default 1 give [2, 1].
     */
    public static List<CdnSourceTO> excludeDefaultCdnSource(List<CdnSourceTO> sourceList) {
        List<CdnSourceTO> result = new ArrayList<>(sourceList);
        Iterator<CdnSourceTO> iterator = result.iterator();
        while (iterator.hasNext()) {
            CdnSourceTO next = iterator.next();
            if (next.getSourceType() == getDefaultCdnSourceType()) {
                iterator.remove();
                break;
            }
        }
        return result;
    }

    public static PreferenceUtil getSettings() {
        return PreferenceUtil.getInstance(DiguaApp.instance.getApplicationContext());
    }

    /**
     * Returns false once the current local day is later than a fixed begin day. Up to and
     * including that day, it returns true when pageName is in the gray-page list.
     */
    public static boolean isGrayPage(String pageName) {
        Time time = new Time();
        time.setToNow();
        long now = time.toMillis(false);
        Time today = new Time();
        today.set(now);
        today.hour = 0;
        today.minute = 0;
        today.second = 0;
        // Dividing local midnight in milliseconds by 86,400,000 gives a whole-day count, which is
        // used only for comparison with beginDay.
        long currentDays = today.toMillis(false) / (3600 * 24 * 1000L);

        Time beginTime = new Time();
        beginTime.set(1670256000000L);
        beginTime.hour = 0;
        beginTime.minute = 0;
        beginTime.second = 0;
        long beginDay = beginTime.toMillis(false) / (3600 * 24 * 1000L);
        // 过了这一天就不再置灰
        if (beginDay - currentDays < 0) {
            return false;
        }

        // The stored value is a comma-separated list of simple class names; split does not trim,
        // so spaces around commas become part of the names.
        String grayStr = getSettings().preferences.getString("gray_pages", null);
        List<String> grayStyle;
        // When nothing is stored, the main activity and the index fragment are gray by default.
        if (grayStr == null) {
            grayStyle = new ArrayList<String>();
            grayStyle.add(MainActivity.class.getSimpleName());
            grayStyle.add(IndexAdvFragment.class.getSimpleName());
        } else {
            grayStyle = Arrays.asList(grayStr.split(","));
        }

        return grayStyle != null && grayStyle.contains(pageName);
    }

    public static int getVideoAutoPlayMode() {
        int mode = getSettings().preferences.getInt("KEY_VIDEO_AUTO_PLAY", 0);
        // Stored modes above 2 fall back to 0, so 5 gives 0 while 2 stays 2; values below 0 are
        // returned as stored.
        return mode <= 2 ? mode : 0;
    }

    public static boolean isActivitiesWindowEnabled() {
        return getSettings().preferences.getBoolean("key_setting_activities_window", true);
    }

    public static void setActivitiesWindowEnabled(boolean enabled) {
        StringUtils.putBoolean(getSettings().preferences, "key_setting_activities_window", enabled);
    }

    public static QQServerInfoTO getFirstQqServer(ResourceDetailTO resource) {
        // Returns null when the resource has no QQ list or the list is empty.
        List<QQServerInfoTO> qqList = resource.getSecondDownQQs();
        if (qqList == null || qqList.size() <= 0)
            return null;
        return qqList.get(0);
    }

    public static android.net.Uri mgmtListStatusUri() {
        return AppUtils.mgmtListStatusUri();
    }

    public static void setSilentInstall(boolean enabled) {
        setSilentInstallEnabled(enabled);
    }

    public static boolean isInstallNotifyEnabled() {
        return com.obmelin.util.DeviceUtil.isInstallNotifyEnabled();
    }

    /** The "notify me of messages" setting (on unless turned off). */
    public static boolean isSystemNotificationEnabled() {
        return getSettings().preferences.getBoolean("key_setting_notify_message", true);
    }

    public static boolean isReplyNotificationEnabled() {
        return isCommentReplyNotificationEnabled();
    }

    /** Whether a network is up (the news pages decide on it whether to show download buttons). */
    public static boolean isNetworkOk() {
        return app.geetest.UiHelper.isNetworkConnected(DiguaApp.instance);
    }

    public static void bindButtonAsync(android.content.Context context, com.obmelin.data.api.to.ResourceTO resource,
                                       com.obmelin.ui.widget.item.ListProgressBtn button) {
        AppUtils.bindButtonAsync(context, resource, button);
    }

    public static boolean isCommentReplyNotificationEnabled() {
        return getSettings().preferences.getBoolean("KEY_SETTING_NOTIFICATION_COMMENT_REPLY", true);
    }

    public static boolean isCueUpgradeTimeEnabled() {
        return getSettings().preferences.getBoolean("is_cue_upgradetime", true);
    }

    public static boolean isSilentInstallEnabled() {
        return getSettings().preferences.getBoolean("silent_install", false);
    }

    public static void setSilentInstallEnabled(boolean enabled) {
        StringUtils.putBoolean(getSettings().preferences, "silent_install", enabled);
    }

    public static boolean isApkSaveToExternal() {
        return getSettings().preferences.getBoolean("key_apk_save2external", false);
    }

    public static boolean isAutoDeleteEnabled() {
        return getSettings().preferences.getBoolean("auto_delete", true);
    }

    public static void setAutoDeleteEnabled(boolean enabled) {
        StringUtils.putBoolean(getSettings().preferences, "auto_delete", enabled);
    }

    public static boolean isDownRetryEnabled() {
        return getSettings().preferences.getBoolean("is_down_retry", false);
    }

    public static boolean isAutoDownloadEnabled() {
        return getSettings().preferences.getBoolean("key_setting_auto_download", false);
    }

    // 检查结果不影响返回值，始终允许
    public static boolean isAllowed() {
        if (!UiHelper.checkContext(DiguaApp.instance)) {
        }
        return true;
    }

    /**
     * 显示CDN加速选择弹窗
     *
     * @param context          Activity
     * @param dialogTitleResId 对话框顶部标题
     * @param showIcon         是否显示icon
     * @param cdnSourceTOs     CDN源列表
     * @param pkg              套餐包
     */
    public static void showCdnSourceDialog(Context context, int dialogTitleResId, boolean showIcon, List<CdnSourceTO> cdnSourceTOs,
                                           PackageTO pkg, final View.OnClickListener listener, final QQServerInfoTO qqServer) {

        // Declared final so that each row's click handler can dismiss it.
        final CustomAlertDialog dialog = new CustomAlertDialog(context);
        dialog.setTitle(context.getString(dialogTitleResId));
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout root = new LinearLayout(context);
        // A null list is treated as empty, which leaves only the possible contact row.
        int size = cdnSourceTOs == null ? 0 : cdnSourceTOs.size();
        if (size > 0) {
            root.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < size; i++) {
                final CdnSourceTO sourceTO = cdnSourceTOs.get(i);
                final View itemView = inflater.inflate(R.layout.download_helper, null);
                // With no listener, a tap only dismisses the dialog. When icons are shown the
                // listener runs at once; otherwise it runs from checkSilentInstall's onDone, and
                // dismiss is called right after that call returns.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            if (showIcon) {
                                listener.onClick(v);
                            } else {
                                ((UiHelper) null).checkSilentInstall(new ResultCallback() {
                                    @Override
                                    public void onDone() {
                                        listener.onClick(v);
                                    }
                                });
                            }
                        }
                        dialog.dismiss();
                    }
                });
                // The listener receives this row as v, and reads the source from the default tag
                // and the package from the tag keyed by R.string.app_name.
                itemView.setTag(sourceTO);
                itemView.setTag(R.string.app_name, pkg);
                TextView textView = itemView.findViewById(R.id.text1);
                textView.setText(sourceTO.getCdnName());
                ImageView iconView = itemView.findViewById(R.id.icon_view_3);
                if (showIcon) {
                    iconView.setVisibility(View.VISIBLE);
                    // The source whose type matches the stored default gets its own icon, setting
                    // it apart from the others.
                    int res = sourceTO.getSourceType() == getDefaultCdnSourceType() ? R.drawable.ic_cdn_source_default : R.drawable.ic_cdn_source_other;
                    iconView.setImageResource(res);
                } else {
                    iconView.setVisibility(View.GONE);
                }
                // A one-pixel divider comes before the first row only.
                if (i == 0) {
                    View divider = new View(context);
                    divider.setBackgroundResource(R.drawable.cdn_source_divider);
                    root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
                root.addView(itemView);
            }
        }
        // The contact row needs a package, a server and a non-empty QQ number.
        if (pkg != null && qqServer != null && !TextUtils.isEmpty(qqServer.getQqNum())) {
            View qqView = inflater.inflate(R.layout.download_helper_2, null);
            // Its text2 label is shown only when the contact row is the only row in the dialog.
            if (root.getChildCount() != 0) {
                qqView.findViewById(R.id.text2).setVisibility(View.GONE);
            }
            qqView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fast repeated taps are ignored, so the chat is not launched twice.
                    if (AppUtils.isFastRepeatClick()) {
                        return;
                    }
                    // If no app handles the chat URI, startActivity throws and a toast is shown
                    // instead; the dialog closes either way.
                    try {
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqServer.getQqNum();
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        ToastHelper.getInstance(context).showToast(R.string.cdn_source_none, Toast.LENGTH_SHORT);
                    }
                    dialog.dismiss();
                }
            });
            root.addView(qqView);
        }
        // With no source rows and no contact row, the dialog is never shown.
        if (root.getChildCount() != 0) {
            dialog.setContentView(root);
            dialog.show();
        }
    }
}
