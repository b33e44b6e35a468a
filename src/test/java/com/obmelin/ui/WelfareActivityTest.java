package com.obmelin.ui;

import static com.obmelin.testing.Screens.await;
import static com.obmelin.testing.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.account.LoginActivity;
import com.obmelin.account.LoginActivityTest;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.Screens;
import com.obmelin.ui.widget.SignDialogActivity;
import com.obmelin.ui.widget.WelfareDailyTaskItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import app.geetest.UiHelper;

/** The welfare centre lists the daily tasks; signing in for the day is recorded by the server and shown as done. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WelfareActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void dailyTasksShowAndSigningInIsRecordedForTheDay() throws Exception {
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));

        WelfareActivity welfare = Welfare.open();
        WelfareDailyTaskItem signTask = await(() -> Welfare.task(welfare, "Sign in today"));
        assertNotNull("the daily tasks show", signTask);
        assertEquals(View.GONE, signTask.actionButton.getVisibility());
        assertNotNull(Welfare.task(welfare, "Post a comment"));

        TextView signIn = welfare.findViewById(R.id.welfare_sign_in);
        String signed = welfare.getString(R.string.signed);
        signIn.performClick();
        assertNotNull("the button reads signed-in", await(() -> signed.contentEquals(signIn.getText()) ? true : null));
        Intent dialog = shadowOf(welfare).getNextStartedActivity();
        assertEquals(SignDialogActivity.class.getName(), dialog.getComponent().getClassName());

        // a new visit reads today's sign-in from the server: the button and the task show it as done
        WelfareActivity again = Welfare.open();
        WelfareDailyTaskItem done = await(() -> Welfare.task(again, "Sign in today"));
        assertEquals(again.getString(2131822735), done.actionButton.getText().toString());
        TextView againButton = again.findViewById(R.id.welfare_sign_in);
        assertNotNull(await(() -> signed.contentEquals(againButton.getText()) ? true : null));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aFailedLoadSaysSoAboveReloadAndReloadShowsTheTasks() throws Exception {
        ApiServer.stop();
        WelfareActivity welfare;
        try {
            welfare = Welfare.open();
            View page = welfare.getWindow().getDecorView();
            View message = await(() -> withText(page, welfare.getString(R.string.web_view_h5_fragment_short_toast)));
            assertNotNull("the failure is told", message);
            Screens.apart(welfare.loadingView.image, message);
            View reload = withText(page, "Reload");
            Screens.apart(message, reload);
        } finally {
            ApiServer.start(80, 443);
        }
        assertTrue("Reload is touched where it is drawn", Screens.tap(welfare.findViewById(R.id.btnReload)));
        assertNotNull("the tasks load", await(() -> Welfare.task(welfare, "Sign in today")));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void dailyTaskRowsDrawTheirWordsApartAndOpenTheirTaskWhereTouched() throws Exception {
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));

        WelfareActivity welfare = Welfare.open();
        WelfareDailyTaskItem share = await(() -> Welfare.task(welfare, "Share the app with a friend"));
        assertNotNull("the daily tasks show", share);
        View page = welfare.getWindow().getDecorView();
        View title = withText(page, "Daily tasks");
        View more = withText(page, "More");
        Screens.apart(title, more);
        Screens.apart(share.descText, share.rewardText);
        Screens.apart(share.descText, share.actionButton);
        Screens.apart(share.icon, share.descText);
        assertEquals(welfare.getString(R.string.welfare_daily_task_item_action_text_res_id), share.actionButton.getText().toString());

        assertTrue("the row is touched where its words are drawn", Screens.tap(share.descText));
        assertEquals(TaskDetailActivity.class.getName(), shadowOf(welfare).getNextStartedActivity().getComponent().getClassName());
        assertTrue("More is touched where it is drawn", Screens.tap(more));
        assertEquals(MineTaskActivity.class.getName(), shadowOf(welfare).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aFirstSignInOfTheDayToastsItsSuccess() throws Exception {
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "player2", "hunter22");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));

        WelfareActivity welfare = Welfare.open();
        TextView signIn = welfare.findViewById(R.id.welfare_sign_in);
        assertNotNull("the sign-in button is drawn", await(() -> signIn.isShown() && signIn.getWidth() > 0 && signIn.getHeight() > 0
                && signIn.hasOnClickListeners() ? true : null));
        assertEquals("the sign-in button is tapped where it is drawn", true, Screens.tap(signIn));
        assertNotNull("the button reads signed-in", await(() -> welfare.getString(R.string.signed).contentEquals(signIn.getText()) ? true : null));
        assertEquals("the toast tells of the success", welfare.getString(R.string.signInSuccess), ShadowToast.getTextOfLatestToast());
    }

    private static final class Welfare {


        /** The welfare centre as UiHelper opens it. */
        static WelfareActivity open() {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            UiHelper.openWithActivity(host, null, -1);
            Intent intent = shadowOf(host).getNextStartedActivity();
            return Robolectric.buildActivity(WelfareActivity.class, intent).setup().get();
        }

        /** The daily task row with this description, or null. */
        static WelfareDailyTaskItem task(WelfareActivity welfare, String description) {
            for (int i = 0; i < welfare.moduleContainer.getChildCount(); i++) {
                View child = welfare.moduleContainer.getChildAt(i);
                if (child instanceof WelfareDailyTaskItem
                        && description.contentEquals(((WelfareDailyTaskItem) child).descText.getText())) {
                    return (WelfareDailyTaskItem) child;
                }
            }
            return null;
        }
    }
}
