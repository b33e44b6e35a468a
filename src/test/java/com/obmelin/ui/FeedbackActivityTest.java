package com.obmelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.obmelin.testing.Screens.await;

import android.content.Intent;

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

/** Feedback: the text goes to the server, which thanks the user and the screen closes; empty text is refused. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FeedbackActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void emptyFeedbackIsRefusedAndWrittenFeedbackIsSentAndClosesTheScreen() throws Exception {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)).setup().get();

        screen.feedbackLayout.confirmButton.performClick();
        assertEquals(screen.getString(R.string.input_feenback), ShadowToast.getTextOfLatestToast());
        assertTrue("nothing was sent", screen.feedbackLayout.confirmButton.isEnabled());

        screen.feedbackLayout.contentEdit.setText("The download stops at 99%");
        screen.feedbackLayout.contactEdit.setText("tester@example.com");
        screen.feedbackLayout.confirmButton.performClick();
        assertFalse("sending: no second tap", screen.feedbackLayout.confirmButton.isEnabled());

        String thanks = screen.getString(R.string.submit_feedback_success);
        assertEquals(thanks, await(() -> thanks.equals(ShadowToast.getTextOfLatestToast()) ? thanks : null));
        assertTrue(screen.isFinishing());
    }
}
