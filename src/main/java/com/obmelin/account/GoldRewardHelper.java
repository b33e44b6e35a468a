/*
 * Reports finished reward tasks to the server and shows the score and coins earned through
 * GoldToast. reportAction picks an endpoint from the action code and sends the mid, token and
 * resource name. On success it shows the message whose index in the get_gold_success array equals
 * the action, and action 0 also records the app version so that it is reported once per version.
 * The Delayed variants make the same calls later through DiguaApp.postDelayed, checking the login
 * state only when they run.
 */
package com.obmelin.account;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.GoldTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.ObjectLoader;
import app.ui.ActivityHolder;
import app.ui.PreferenceUtil;
import com.dorrevik.accountshare.UserTO;

import java.util.Map;

/**
 * 通知服务器动作已经完成，从而领取积分任务奖励
 * 
 */
public final class GoldRewardHelper {

    /**
     * Loaded on first use and then kept; indexed by action code.
     */
    private static String[] successMessages;

    // action 同时是 get_gold_success 数组中提示语的下标
    public static void reportAction(final int action, final String resourceName) {
        if (!AccountManager.isLoggedIn()) {
            return;
        }
        String url = null;
        // Only actions 0 and 1 make a request, and action 0 is skipped once this version has been
        // rewarded; any other code returns without a request.
        if (action == 0 && !hasRewardedThisVersion()) {
            url = ApiRequests.getTaskListUrl();
        } else if (action == 1) {
            url = ApiRequests.getTaskDetailUrl();
        }
        if (url == null) {
            return;
        }
        Map<String, String> query = ApiRequests.buildDeviceParams(DiguaApp.getAppContext(), false);
        // getMidString already yields a string, and it is "" when there is no valid mid.
        query.put("mid", String.valueOf(AccountManager.getMidString()));
        query.put("token", AccountManager.getToken());
        query.put("resourceName", resourceName);
        ObjectLoader<GoldTO> loader = new ObjectLoader<GoldTO>(DiguaApp.getAppContext(), url, query,
                GoldTO.class);
        loader.addCallback(new DataCallback<GoldTO>() {
            @Override
            public void onSuccess(GoldTO result) {
                Activity activity = ActivityHolder.getCurrentActivity();
                // Only a successful result stores anything or shows a toast; errors are ignored.
                if (result.isSuccess()) {
                    if (action == 0) {
                        PackageManager packageManager = DiguaApp.getAppContext().getPackageManager();
                        // Stays 0 when the package lookup fails, and that 0 is then stored as the
                        // last version.
                        int versionCode = 0;
                        try {
                            versionCode = packageManager.getPackageInfo(DiguaApp.getAppContext()
                                    .getPackageName(), 0).versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        PreferenceUtil.getInstance(DiguaApp.getAppContext()).putInt(
                                "KEY_LAST_ACTIVE_VERSION_CODE", versionCode);
                    }
                    // The toast needs a current activity; without one, the reward is not shown.
                    if (activity != null) {
                        GoldToast.show(getSuccessMessage(action),
                                result.getScore(), result.getCoin());
                    }
                }
            }

            @Override
            public void onError(VolleyError t) {

            }
        });
        loader.loadData();
    }

    public static void reportActionDelayed(final int action, final String resourceName,
            long delayMillis) {
        DiguaApp.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportAction(action, resourceName);
            }
        }, delayMillis);
    }

    /**
     * Shows a reward without contacting the server, and only while logged in.
     */
    public static void showReward(int action, GoldTO goldInfo) {
        if (AccountManager.isLoggedIn()) {
            GoldToast.show(getSuccessMessage(action),
                    goldInfo.getScore(), goldInfo.getCoin());
        }
    }

    public static void showRewardDelayed(final int action, final GoldTO goldInfo, long delayMillis) {
        DiguaApp.postDelayed(new Runnable() {
            @Override
            public void run() {
                showReward(action, goldInfo);
            }
        }, delayMillis);
    }

    /**
     * Shows the user's coin and score with message index 2 once the delay has passed.
     */
    public static void rewardUser(UserTO user, long delayMillis) {
        GoldTO goldInfo = new GoldTO();
        goldInfo.setCoin(user.getCoin());
        goldInfo.setScore(user.getScore());
        showRewardDelayed(2, goldInfo, delayMillis);
    }

    private static String getSuccessMessage(int action) {
        if (successMessages == null) {
            successMessages = DiguaApp.getAppContext().getResources()
                    .getStringArray(R.array.get_gold_success);
        }
        // action must be a valid index into the array.
        return successMessages[action];
    }

    /**
     * Returns false when no version was stored (-1), and true when the version lookup fails.
     * Otherwise it returns whether the current versionCode is at most the stored one: stored 42
     * with current 42 gives true, current 43 gives false, so action 0 is reported again after an
     * update.
     */
    private static boolean hasRewardedThisVersion() {
        int lastVersion = PreferenceUtil.getInstance(DiguaApp.getAppContext()).getInt(
                "KEY_LAST_ACTIVE_VERSION_CODE", -1);
        if (lastVersion != -1) {
            PackageManager packageManager = DiguaApp.getAppContext().getPackageManager();
            int currentVersion = 0;
            try {
                currentVersion = packageManager.getPackageInfo(DiguaApp.getAppContext().getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return true;
            }
            return currentVersion <= lastVersion;
        } else {
            return false;
        }

    }
}
