package com.obmelin.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import java.util.function.Supplier;

/** Shared by the screen tests: the app's network replies arrive on Volley threads, so the main looper is idled until the probe sees a result. */
public final class Screens {

    private Screens() {
    }

    /** The hotspot sender listens on port 50009 of every address: the test classes that share on it hold this lock, so test forks take turns. */
    public static FileLock senderPort() throws IOException {
        return FileChannel.open(Paths.get("target", "sender-port.lock"), StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
    }

    /** The app's request queue outlives a test, and a reply a test left undelivered (the main looper is cleared between tests)
     *  would hold back the same request in the next: TestDiguaApp starts each test with a new queue. */
    public static void newRequestQueue() {
        if (app.data.request.BaseRequest.requestQueue != null) {
            app.data.request.BaseRequest.requestQueue.stop();
            app.data.request.BaseRequest.requestQueue = null;
        }
    }

    /** Whether v is drawn whole: shown, with a size, none of it cut off by its parents or the screen. */
    public static boolean whole(View v) {
        Rect r = new Rect();
        return v != null && v.isShown() && v.getGlobalVisibleRect(r) && r.width() == v.getWidth() && r.height() == v.getHeight()
                && !r.isEmpty();
    }

    /** Idles the main looper until probe returns non-null, or 30 s pass (then null): the machine may be busy. */
    public static <T> T await(Supplier<T> probe) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * Touches v where it is drawn, as a finger would: a down and an up at its centre dispatched to its window's root
     * view (not performClick on v), then idles the main looper. False when v is not shown or is drawn 0 px.
     */
    public static boolean tap(View v) {
        return tap(v, v.getWidth() / 2f, v.getHeight() / 2f);
    }

    /** As tap(v), at (x, y) inside v (for a part of a view, such as a keyboard's key). */
    public static boolean tap(View v, float inX, float inY) {
        if (!v.isShown() || v.getWidth() <= 0 || v.getHeight() <= 0) {
            return false;
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + inX;
        float y = at[1] + inY;
        View root = v.getRootView();
        long time = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        shadowOf(Looper.getMainLooper()).idle();
        root.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
        down.recycle();
        up.recycle();
        return true;
    }

    /** The texts of the TextViews under root, depth first. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collectTexts(root, out);
        return out;
    }

    /** The first shown TextView under v whose text is text, depth first, or null. */
    public static View withText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Adds the texts of the TextViews under v to out, depth first. */
    public static void collectTexts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The first shown view of type under v, depth first, or null. */
    public static <T extends View> T shownOf(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = shownOf(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Checks that a and b are both drawn (shown, with an area on the screen) and do not overlap. */
    public static void apart(View a, View b) {
        Rect ra = new Rect();
        Rect rb = new Rect();
        assertTrue("drawn: " + a, a != null && a.isShown() && a.getGlobalVisibleRect(ra) && !ra.isEmpty());
        assertTrue("drawn: " + b, b != null && b.isShown() && b.getGlobalVisibleRect(rb) && !rb.isEmpty());
        assertTrue("drawn apart: " + a + " " + ra + " / " + b + " " + rb, !Rect.intersects(ra, rb));
    }
}
