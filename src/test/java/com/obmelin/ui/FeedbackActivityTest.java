package com.obmelin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.obmelin.testing.Screens.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obmelin.R;
import com.obmelin.account.LoginActivityTest;
import com.obmelin.util.Navigator;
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

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void theCounterSaysHowManyOf600CharactersAreTyped() {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        android.widget.TextView counter = screen.findViewById(R.id.other_tips);
        assertTrue("the counter is drawn", counter.isShown() && counter.getWidth() > 0 && counter.getHeight() > 0);
        assertEquals("0/600 characters typed", counter.getText().toString());
        screen.feedbackLayout.contentEdit.setText("Slow");
        assertEquals("4/600 characters typed", counter.getText().toString());
    }

    @Test
    public void aContactPastedOverTheSelectedOneReplacesItUpToFiftyCharacters() {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        android.widget.EditText contact = screen.feedbackLayout.contactEdit;
        contact.setText("Tester, 555 0100, old@example.com");
        contact.requestFocus();
        contact.setSelection(18, contact.length());
        String pasted = "tester.new.mail.address@example.com";
        ((android.content.ClipboardManager) screen.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(android.content.ClipData.newPlainText("contact", pasted));
        assertTrue(contact.onTextContextMenuItem(android.R.id.paste));
        assertEquals("Tester, 555 0100, " + pasted.substring(0, 32), contact.getText().toString());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void gameFeedbackFromTheDetailMenuIsSentByAGuestAndByAUser() throws Exception {
        // a guest: the privacy line links to log in, and a contact is asked for
        GameFeedBackActivity guest = openGameFeedback();
        assertTrue(guest.privacyText.getText().toString().startsWith("Please click "));
        guest.typeBoxes[1].setChecked(true);
        guest.contactInput.setText("guest@example.com");
        sendAndAwaitThanks(guest);

        // logged in: no contact needed; type 2 carries no text
        LoginActivityTest.Login.submit(LoginActivityTest.Login.open(), "tester", "secret123");
        await(() -> app.account.AccountManager.loggedIn ? true : null);
        GameFeedBackActivity user = openGameFeedback();
        assertEquals(user.getString(R.string.feedback_privacy_others), user.privacyText.getText().toString());
        user.typeBoxes[1].setChecked(true);
        sendAndAwaitThanks(user);
    }

    /** The game detail's menu, its second item (feedback), and the screen it starts. */
    private static GameFeedBackActivity openGameFeedback() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Navigator.openResourceDefault(app, 1L, 1003L);
        ResDetailActivity detail = Robolectric.buildActivity(ResDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        await(() -> detail.resource);
        detail.findViewById(R.id.ic_share_menu).performClick();
        detail.menuPopup.getContentView().findViewById(R.id.res_detail_menu_click_id_3).performClick();
        return Robolectric.buildActivity(GameFeedBackActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    private static void sendAndAwaitThanks(GameFeedBackActivity screen) throws Exception {
        // the same toast text shows once in two seconds
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(3));
        ShadowToast.reset();
        app.ui.ToastHelper.instance = null; // the helper keeps the context it was first made with (an earlier screen)
        // Send stands on the form's bar with its word and is touched where it is drawn
        android.widget.TextView send = com.obmelin.testing.Screens.shownOf(screen.getWindow().getDecorView(),
                androidx.appcompat.view.menu.ActionMenuItemView.class);
        assertEquals("Send", send.getText().toString());
        assertTrue("Send is touched where it is drawn", com.obmelin.testing.Screens.tap(send));
        String thanks = screen.getString(R.string.feedback_success_msg);
        // looked for among the toasts shown since the tap: the login's delayed gold toast may follow it
        assertEquals(thanks, await(() -> ShadowToast.showedToast(thanks) ? thanks : null));
        assertTrue(screen.isFinishing());
    }
}
