// Stand-in for GSYVideoPlayer (video player library not served by Maven Central): the shared
// playback manager; one engine plays for the player view registered as listener.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;

import java.util.ArrayList;
import java.util.List;

public class GSYVideoBaseManager implements IPlayerManager.Listener {
    private IPlayerManager playerManager;
    private GSYMediaPlayerListener listener;
    private boolean needMute;
    private List<VideoOptionModel> optionModelList = new ArrayList<>();

    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener;
    }

    public GSYMediaPlayerListener listener() {
        return listener;
    }

    public void setOptionModelList(List<VideoOptionModel> options) {
        this.optionModelList = options;
    }

    public void prepare(Context context, String url, boolean looping) {
        if (playerManager != null) {
            playerManager.release();
        }
        playerManager = PlayerFactory.getPlayManager();
        playerManager.initVideoPlayer(context, url, looping, needMute, this);
    }

    public void setDisplay(Surface surface) {
        if (playerManager != null) {
            playerManager.showDisplay(surface);
        }
    }

    public IPlayerManager getPlayer() {
        return playerManager;
    }

    public IPlayerManager getCurPlayerManager() {
        return playerManager;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        if (playerManager != null) {
            playerManager.setNeedMute(needMute);
        }
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public void releaseMediaPlayer() {
        if (playerManager != null) {
            playerManager.release();
            playerManager = null;
        }
    }

    @Override
    public void onPrepared() {
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void onCompletion() {
        if (listener != null) {
            listener.onAutoCompletion();
        }
    }

    @Override
    public void onError(int what, int extra) {
        if (listener != null) {
            listener.onError(what, extra);
        }
    }
}
