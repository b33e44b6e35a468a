package com.obmelin;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

import app.device.DeviceUtils;
import app.ui.AppUtils;

/**
 * The app as the tests run it (Robolectric takes the Test-named subclass of the manifest's application): each test starts
 * with a new request queue, since a reply the test before left undelivered (the main looper is cleared between tests) would
 * hold back the same request in the next, and with no touch in the last moment, which the repeat-click guards would drop.
 */
public class TestDiguaApp extends DiguaApp implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
        com.obmelin.testing.Screens.newRequestQueue();
        AppUtils.lastClickTime = 0;
        DeviceUtils.lastClickTime = 0;
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
