/*
 * Process-wide store of video resume positions and watch-time reports. Positions live in a
 * 50-entry LRU cache seeded from preferences. saveSeekPosition reads the player's position and
 * reports watch time when it is at least 3000 past the stored one, then stores or clears the
 * position. reportWatchDuration sends the duration to the server and may post a reward action at
 * most once per video.
 */
package app.ui;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.DGBaseTO;
import com.google.gson.reflect.TypeToken;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.collection.LruCache;
import app.api.ApiUrls;
import app.data.request.TypedRequest;
import app.download.model.TaskType;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;

public class VideoSeekUtil {

    public LruCache<Long, Long> seekCache;
    public volatile boolean seekDirty;
    public long videoId = 0;
    /**
     * Cleared when a report is sent, and set again whenever putSeekPosition stores or clears a
     * position.
     */
    public volatile boolean canSave = true;
    public List<Long> rewardedIds = new ArrayList<>();

    /**
     * The holder class creates the single instance on first use, and class initialisation makes
     * that creation thread-safe.
     */
    public static class InstanceHolder {

        public static VideoSeekUtil instance = new VideoSeekUtil();
    }

    private VideoSeekUtil() {

        if (this.seekCache == null) {
            this.seekCache = new LruCache<>(50);
        }

        PreferenceUtil pref = PreferenceUtil.getInstance(DiguaApp.getInstance());
        // The stored value has the form id-position,id-position, and each pair is loaded into the
        // cache.
        String seeks = pref.prefs.getString("KEY_VIDEO_SEEK", "");
        if (!seeks.equals("")) {
            String[] array = seeks.split(",");
            for (String item : array) {
                String[] seek = item.split("-");
                long videoId = AppUtils.parseIntOrDefault(seek[0], 0);
                long position = AppUtils.parseIntOrDefault(seek[1], 0);
                seekCache.put(videoId, position);
            }
        }
    }

    public final long getSavedPosition(long resourceId) {
        Long result = seekCache.get(resourceId);
        return result == null ? 0 : result;
    }

    public synchronized void saveSeekPosition(boolean isCompleted) {
        DebugFlags.log("VideoSeekUtil", "save id = " + videoId);

        if (videoId == 0) {
            return;
        }
        IPlayerManager player = GSYVideoManager.instance().getCurPlayerManager();
        if (player != null) {

            long position = player.getCurrentPosition();
            DebugFlags.log("VideoSeekUtil", "save position = " + position);
            // Example: a stored 10000 and a current 14500 give a delta of 4500, which is reported.
            // canSave then stays false until putSeekPosition runs, which happens at once if the
            // player is playing.
            long delta = position - getSavedPosition(videoId);

            if (3000L <= delta && canSave) {
                canSave = false;
                reportWatchDuration(videoId, delta);
            }

            // While playing, the position is stored, or cleared on completion. A paused player
            // clears it only on completion and otherwise leaves the stored value alone.
            if (player.isPlaying()) {
                putSeekPosition(videoId, isCompleted ? 0 : position);
            } else if (isCompleted) {
                putSeekPosition(videoId, 0);
            }
        }
    }

    public final void setSeekStartOption(long position) {
        // player options using GsyVideoPlayer;
        List<VideoOptionModel> optionList = new ArrayList<>();
        // Replaces the player's whole option list with one seek-at-start entry, and the long
        // position is cast to int.
        optionList.add(new VideoOptionModel(4, "seek-at-start", (int) position));
        GSYVideoManager.instance().setOptionModelList(optionList);
    }

    public final synchronized void putSeekPosition(long videoId, long position) {
        seekDirty = true;
        // A zero or negative position removes the entry, so getSavedPosition then returns 0.
        if (0 < position) {
            seekCache.put(videoId, position);
        } else {
            seekCache.remove(videoId);
        }
        canSave = true;
    }

    public final void reportWatchDuration(long id, long duration) {

        if (id == 0) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("videoId", String.valueOf(id));
        params.put("duration", String.valueOf(duration));
        params.put("type", String.valueOf(25));
        params.put("resId", "");
        params.put("resType", "");

        Type type = new TypeToken<DGBaseTO<String>>() {
        }.getType();
        TypedRequest<DGBaseTO<String>> request = new TypedRequest<>(DiguaApp.getInstance(),
                ApiUrls.getSeekReportUrl(), params, type);
        request.load();

        // Each id earns the reward at most once per instance, because rewardedIds exists only in
        // memory. KEY_TRIGGER_TIME is multiplied by 1000 before comparing, so 30 requires a
        // duration of at least 30000. A value of 0 or no stored value disables the reward.
        if (!rewardedIds.contains(id)) {
            PreferenceUtil prefs = PreferenceUtil.getInstance(DiguaApp.getInstance());
            int triggerTime = prefs.prefs.getInt("KEY_TRIGGER_TIME", 0);
            if (triggerTime > 0) {
                if (duration >= triggerTime * 1000) {
                    rewardedIds.add(id);
                    ToastManager tm = ToastManager.getInstance(DiguaApp.getInstance());
                    tm.postActionWithRes(TaskType.VIDEO_WATCH.toString(), "", id, duration);
                }
            }

        }
    }

}
