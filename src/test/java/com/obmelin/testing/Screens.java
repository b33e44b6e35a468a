package com.obmelin.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.Supplier;

/** Shared by the screen tests: the app's network replies arrive on Volley threads, so the main looper is idled until the probe sees a result. */
public final class Screens {

    private Screens() {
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
}
