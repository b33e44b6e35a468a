package app.ui;

import android.app.Activity;
import android.content.Context;

import com.obmelin.DiguaApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activity the user sees and the stack of open app screens. The screens register in
 * onCreate and unregister in onDestroy; DiguaApp sets the shown one when it changes. The fields
 * activity, current, currentActivity, topActivity and context all hold the shown activity (callers
 * from several generations read it under these names); appContext is the application.
 */
public final class ActivityHolder {

    public static Activity currentActivity;
    public static Activity activity;
    public static Activity current;
    public static Activity topActivity;
    public static Activity context;
    public static Context appContext;

    private static final List<Activity> opened = new ArrayList<Activity>();

    private ActivityHolder() {
    }

    /** Makes the given activity the shown one under every name (null clears them). */
    public static void setCurrentActivity(Activity shown) {
        currentActivity = shown;
        activity = shown;
        current = shown;
        topActivity = shown;
        context = shown;
        if (shown != null) {
            appContext = shown.getApplicationContext();
        }
    }

    public static synchronized void register(Activity opening) {
        opened.remove(opening);
        opened.add(opening);
        setCurrentActivity(opening);
    }

    public static synchronized void unregister(Activity closing) {
        opened.remove(closing);
        if (currentActivity == closing || currentActivity == null) {
            setCurrentActivity(opened.isEmpty() ? null : opened.get(opened.size() - 1));
        }
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static Activity getActivity() {
        return currentActivity;
    }

    public static Activity getTopActivity() {
        return currentActivity;
    }

    public static Activity get() {
        return currentActivity;
    }

    /** The shown activity, or the application when none is shown. */
    public static Context getContext() {
        if (currentActivity != null) {
            return currentActivity;
        }
        return appContext != null ? appContext : DiguaApp.instance;
    }

    /** Whether an activity of that class is open and not finishing. */
    public static synchronized boolean isActivityAlive(String className) {
        for (Activity a : opened) {
            if (a.getClass().getName().equals(className) && !a.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isActivityRunning(String className) {
        return isActivityAlive(className);
    }

    public static boolean isOpened(String className) {
        return isActivityAlive(className);
    }

    public static synchronized void finishAll() {
        for (Activity a : new ArrayList<Activity>(opened)) {
            a.finish();
        }
        opened.clear();
        setCurrentActivity(null);
    }

    public static synchronized void clear() {
        opened.clear();
        setCurrentActivity(null);
    }
}
