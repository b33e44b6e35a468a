// Stand-in for GSYVideoPlayer (video player library not served by Maven Central): picks the
// engine class the shared manager creates.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    private static Class<? extends IPlayerManager> playManager = IjkPlayerManager.class;

    public static void setPlayManager(Class<? extends IPlayerManager> manager) {
        playManager = manager;
    }

    public static IPlayerManager getPlayManager() {
        try {
            return playManager.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return new IjkPlayerManager();
        }
    }
}
