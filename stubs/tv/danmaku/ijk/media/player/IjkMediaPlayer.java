// Stand-in for the IjkPlayer native media engine (not served by Maven Central): the option
// constants the app passes to the video manager.
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer {
    public static final int IJK_LOG_ERROR = 6;
    public static final int OPT_CATEGORY_PLAYER = 4;
}
