package app.ui;

import android.util.Log;

import com.obmelin.constants.Constant;

/**
 * The debug switches and the debug log. Every flag follows the build's debug constant, which is
 * off in a release, so debug-only screens, logs and test menus stay hidden.
 */
public final class DebugFlags {

    public static boolean DEBUG = Constant.DEBUG;
    public static boolean IS_DEBUG = DEBUG;
    public static boolean debug = DEBUG;
    public static boolean enabled = DEBUG;
    /** Debug tools in the download list (showing a task's real URL). */
    public static boolean downloadDebug = DEBUG;
    /** Test-team options. */
    public static boolean qa = DEBUG;

    private DebugFlags() {
    }

    public static void log(String tag, Object message) {
        if (enabled) {
            Log.d(tag, String.valueOf(message));
        }
    }

    /** A message with format arguments; a single Throwable argument is logged with its stack. */
    public static void log(String tag, String format, Object... args) {
        if (!enabled) {
            return;
        }
        if (args != null && args.length == 1 && args[0] instanceof Throwable) {
            Log.d(tag, format, (Throwable) args[0]);
        } else {
            Log.d(tag, args == null || args.length == 0 ? format : String.format(format, args));
        }
    }

    public static void logFormat(String tag, String format, Object... args) {
        log(tag, format, args);
    }

    public static void logFormatted(String tag, String format, Object... args) {
        log(tag, format, args);
    }

    public static void logMessage(String tag, String message) {
        log(tag, (Object) message);
    }
}
