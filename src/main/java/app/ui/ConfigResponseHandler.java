/*
 * Applies the server's startup configuration: unless the hosting activity is finishing, it saves
 * the CDN source and proxy lists as JSON in the download settings and stores several text and
 * numeric values in shared preferences. When proxies arrive, it starts a proxy speed test. It
 * finally posts a KeyWordEvent on the default EventBus carrying the search keyword and the welfare
 * icon URL. Request errors are ignored, so values stored earlier stay in place.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.CdnSourceTO;
import com.obmelin.data.api.to.ContextInitTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ProxyTO;
import com.obmelin.eventbus.event.KeyWordEvent;
import com.google.gson.Gson;

import app.data.request.ResponseCallback;
import app.soupdate.ProxySpeedTester;
import de.greenrobot.event.EventBus;

import java.util.List;

public class ConfigResponseHandler implements ResponseCallback {
    public final IntentRouter activityHolder;
    public final Context context;

    public ConfigResponseHandler(IntentRouter activityHolder, Context context) {
        this.activityHolder = activityHolder;
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Object response) {
        // A finishing activity means the response came too late, so nothing is written and no
        // event is posted.
        if (activityHolder.activity.isFinishing()) {
            return;
        }

        // The unchecked cast relies on the request having been parsed as DGBaseTO<ContextInitTO>.
        // A null response or null data skips the stores but still writes empty keyword and icon
        // values and posts the event.
        DGBaseTO<ContextInitTO> baseTO = (DGBaseTO<ContextInitTO>) response;
        ContextInitTO data = baseTO == null ? null : baseTO.getData();

        List<CdnSourceTO> cdnSourceTOList = data == null ? null : data.getCdnSourceList();
        List<ProxyTO> proxyTOList = data == null ? null : data.getProxys();

        if (cdnSourceTOList != null && !cdnSourceTOList.isEmpty()) {
            Gson gson = new Gson();
            String cdnSourceStr = gson.toJson(cdnSourceTOList);

            DownloadHelper.getSettings().preferences.edit().putString("KEY_CDN_SOURCES", cdnSourceStr).apply();

            // Gson leaves out null fields, so if no entry carries a "sourceType" value the
            // serialized list lacks the word and the default CDN source setting is forced to 1.
            if (TextUtils.isEmpty(cdnSourceStr) || !cdnSourceStr.contains("sourceType")) {
                DownloadHelper.getSettings().preferences.edit().putInt("KEY_SETTING_DEFAULT_CDN_SOURCE", 1).apply();
            }

        }

        if (proxyTOList != null && !proxyTOList.isEmpty()) {
            if (!proxyTOList.isEmpty()) {
                Gson gson = new Gson();
                String proxyStr = gson.toJson(proxyTOList);
                DownloadHelper.getSettings().preferences.edit().putString("KEY_NETWORK_PROXY_LIST", proxyStr).apply();
            }
            // Runs only when a non-empty proxy list was just stored.
            new ProxySpeedTester(context).start();
        }

        // Empty defaults mean the keyword and icon preferences are overwritten with "" when data
        // is missing.
        String keyword = "";
        String welfareIcon = "";
        if (data != null) {
            String microGameUrl = data.getMicroGameUrl();
            if (!TextUtils.isEmpty(microGameUrl)) {
                PreferenceUtil.getInstance(context).preferences.edit().putString("KEY_H5_MICRO_GAME_URL", microGameUrl).apply();
            }

            if (data.getAboutQQConfig() != null && data.getAboutQQConfig().size() > 0) {
                Gson gson = new Gson();
                String infoString = gson.toJson(data.getAboutQQConfig());
                PreferenceUtil.getInstance(context).preferences.edit().putString("KEY_ABOUT_QQ", infoString).apply();
            }
            keyword = data.getSearchKey();
            // A zero or negative mission time keeps the previously stored value.
            if (data.getVideoWatchMissionTime() > 0) {
                PreferenceUtil.getInstance(context).preferences.edit().putInt("KEY_TRIGGER_TIME", data.getVideoWatchMissionTime()).apply();
            }

            // Unlike the mission time, both minimum lengths are written without a check, so zero
            // is stored as is.
            PreferenceUtil.getInstance(context).preferences.edit().putInt("KEY_COMMENT_MIN_LEN", data.getCommentMinLength()).apply();
            PreferenceUtil.getInstance(context).preferences.edit().putInt("KEY_REPLY_MIN_LEN", data.getReplyMinLength()).apply();

            if (data.getGrayPages() != null)
                DownloadHelper.getSettings().preferences.edit().putString("gray_pages", data.getGrayPages() == null ? "" : data.getGrayPages()).apply();

            welfareIcon = data.getWelfareIcon();
        }

        // These values may be null when data exists but the getters return null, and they are
        // stored that way.
        PreferenceUtil.getInstance(DiguaApp.instance).preferences.edit().putString("KEY_ADV_TEXT", keyword).apply();
        PreferenceUtil.getInstance(DiguaApp.instance).preferences.edit().putString("key_welfare_icon_url", welfareIcon).apply();

        KeyWordEvent keyWordEvent = new KeyWordEvent();
        keyWordEvent.setKeyword(keyword);
        keyWordEvent.setWelfareIcon(welfareIcon);
        EventBus.getDefault().post(keyWordEvent);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
