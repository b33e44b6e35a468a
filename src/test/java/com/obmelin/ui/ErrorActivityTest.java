package com.obmelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.obmelin.testing.Screens.await;

import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.stub.apiserver.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

/** The crash screen: the captured error log is reported to the server and then cleared. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ErrorActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void capturedCrashIsReportedToTheServerAndTheLogCleared() throws Exception {
        // what the crash handler stores before it opens the screen
        String trace = Log.getStackTraceString(new IllegalStateException("detail page lost its resource"));
        ErrorActivity.writeErrorLog(trace);
        assertEquals(trace.replace("\n", ""), ErrorActivity.readErrorLog());

        ErrorActivity screen = Robolectric.buildActivity(ErrorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ErrorActivity.class)).setup().get();
        assertEquals(screen.getString(R.string.error_retry), ((TextView) screen.findViewById(R.id.text)).getText().toString());

        screen.reportButton.performClick();
        assertTrue(screen.isFinishing());
        String sent = screen.getString(R.string.diagram_report_success);
        assertEquals(sent, await(() -> sent.equals(ShadowToast.getTextOfLatestToast()) ? sent : null));
        assertEquals("the reported log is cleared", "", ErrorActivity.readErrorLog());
    }
}
