package com.obmelin;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

import app.device.DeviceUtils;
import app.ui.AppUtils;
import app.ui.ToastHelper;

/**
 * The app as the tests run it (Robolectric takes the Test-named subclass of the manifest's application): each test starts
 * with a new request queue and a new Glide, since a reply or picture the test before left undelivered (the main looper is
 * cleared between tests) would hold back the same request or picture load in the next; with no touch in the last
 * moment, which the repeat-click guards would drop; and with a new toast helper, which drops a message it showed in the
 * last 2 s (the test before's late "saved" hid the next one's).
 */
public class TestDiguaApp extends DiguaApp implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
        com.obmelin.testing.Screens.newRequestQueue();
        try {
            Method tearDown = Glide.class.getDeclaredMethod("tearDown"); // Glide's own reset for tests (package-private)
            tearDown.setAccessible(true);
            tearDown.invoke(null);
            // the application-wide request manager (pictures loaded with the application's context) holds the Glide it
            // was made with: made again, it takes the new one
            java.lang.reflect.Field app = RequestManagerRetriever.class.getDeclaredField("applicationManager");
            app.setAccessible(true);
            app.set(RequestManagerRetriever.get(), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppUtils.lastClickTime = 0;
        ToastHelper.instance = null;
        DeviceUtils.lastClickTime = 0;
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
