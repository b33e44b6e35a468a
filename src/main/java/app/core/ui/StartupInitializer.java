package app.core.ui;

import com.obmelin.DiguaApp;
import com.obmelin.system.SystemUtil;
import com.obmelin.util.UiUtil;

import app.device.DeviceUtils;

/**
 * Start-up work of the main process, run from DiguaApp.onCreate once DiguaApp.instance is set:
 * hands the application context and screen metrics to the static helpers that read them later.
 */
public final class StartupInitializer {

    private StartupInitializer() {
    }

    public static void init() {
        DiguaApp app = DiguaApp.instance;
        SystemUtil.init(app.getApplicationContext());
        UiUtil.initXYDPI(app);
        DeviceUtils.initScreenMetrics(app);
    }
}
