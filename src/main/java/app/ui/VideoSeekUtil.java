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

import a.e.f_2;
import app.api.ApiUrls;
import app.data.request.TypedRequest;
import app.download.model.TaskType;
import c.m.a.b_2;
import c.m.a.f.c_2;

public class VideoSeekUtil {

    public f_2<Long, Long> seekCache;
    public volatile boolean seekDirty;
    public long videoId = 0;
    public volatile boolean canSave = true;
    public List<Long> rewardedIds = new ArrayList<>();

    public static class InstanceHolder {

        public static VideoSeekUtil instance = new VideoSeekUtil();
    }

    private VideoSeekUtil() {

        if (this.seekCache == null) {
            this.seekCache = new f_2<>(50);
        }

        PreferenceUtil pref = PreferenceUtil.getInstance(DiguaApp.getInstance());
        String seeks = pref.prefs.getString("KEY_VIDEO_SEEK", "");
        if (!seeks.equals("")) {
            String[] array = seeks.split(",");
            for (String item : array) {
                String[] seek = item.split("-");
                long videoId = AppUtils.parseIntOrDefault(seek[0], 0);
                long position = AppUtils.parseIntOrDefault(seek[1], 0);
                seekCache.b(videoId, position);
            }
        }
    }

    public final long getSavedPosition(long resourceId) {
        Long result = seekCache.a(resourceId);
        return result == null ? 0 : result;
    }

    public synchronized void saveSeekPosition(boolean isCompleted) {
        DebugFlags.log("VideoSeekUtil", "save id = " + videoId);

        if (videoId == 0) {
            return;
        }
        IPlayerManager player = b_2.b().getCurPlayerManager();
        if (player != null) {

            long position = player.getCurrentPosition();
            DebugFlags.log("VideoSeekUtil", "save position = " + position);
            long delta = position - getSavedPosition(videoId);

            if (3000L <= delta && canSave) {
                canSave = false;
                reportWatchDuration(videoId, delta);
            }

            if (player.isPlaying()) {
                putSeekPosition(videoId, isCompleted ? 0 : position);
            } else if (isCompleted) {
                putSeekPosition(videoId, 0);
            }
        }
    }

    public final void setSeekStartOption(long position) {
        // player options using GsyVideoPlayer;
        List<c_2> optionList = new ArrayList<>();
        optionList.add(new c_2(4, "seek-at-start", (int) position));
        b_2.b().setOptionModelList(optionList);
    }

    public final synchronized void putSeekPosition(long videoId, long position) {
        seekDirty = true;
        if (0 < position) {
            seekCache.b(videoId, position);
        } else {
            seekCache.c(videoId);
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
