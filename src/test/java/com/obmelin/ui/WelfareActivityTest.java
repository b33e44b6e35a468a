package com.obmelin.ui;

import static com.obmelin.testing.Screens.await;
import static com.obmelin.testing.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.account.LoginActivity;
import com.obmelin.account.LoginActivityTest;
import com.obmelin.pay.PayBridge;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.Screens;
import com.obmelin.ui.widget.SignDialogActivity;
import com.obmelin.ui.widget.WelfareDailyTaskItem;
import com.obmelin.ui.widget.WelfareLotteryLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.device.DeviceUtils;
import app.geetest.UiHelper;
import app.ui.fragment.LotteryFragment2;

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
        assertEquals(again.getString(R.string.task_action_finished), done.actionButton.getText().toString());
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
        Intent task = shadowOf(welfare).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), task.getComponent().getClassName());
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, task).setup().get();
        String shown = String.valueOf(shadowOf(detail.webView).getLastLoadDataWithBaseURL().data);
        assertTrue("the task page shows the task: " + shown, shown.contains("Share the app with a friend: +10 points"));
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

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theLotteryTitleDrawsNoMore() throws Exception {
        WelfareActivity welfare = Welfare.open();
        View title = await(() -> withText(welfare.moduleContainer, "Daily lucky draw"));
        assertNotNull("the lottery's title is drawn", title);
        assertTrue(title.getWidth() > 0 && title.getHeight() > 0);
        assertNull("no More that does nothing beside it", withText((View) title.getParent(), "More"));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theLotteryCardOpensAPageWhoseDrawRunsTheDraw() throws Exception {
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));

        WelfareActivity welfare = Welfare.open();
        WelfareLotteryLayout card = await(() -> Screens.shownOf(welfare.moduleContainer, WelfareLotteryLayout.class));
        assertNotNull("the lottery card shows", card);
        app.ui.AppUtils.lastClickTime = 0; // an earlier test's tap, on the paused clock, would make this one a repeat
        assertTrue("the card is touched where it is drawn", Screens.tap(card.lotteryView));
        WebNewActivity web = Robolectric.buildActivity(WebNewActivity.class, shadowOf(welfare).getNextStartedActivity()).setup().get();
        String url = await(() -> shadowOf(web.mWebView).getLastLoadedUrl());
        String page;
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        // the page's Draw link calls the browser's bridge (a WebView here runs no script): the call it names is made
        Matcher draw = Pattern.compile("href=\"javascript:android\\.doLottery\\((\\d+), (\\d+), '', 0, 0\\)\">Draw</a>").matcher(page);
        assertTrue("the page offers Draw: " + page, draw.find());
        ((PayBridge) shadowOf(web.mWebView).getJavascriptInterface("android"))
                .doLottery(Long.parseLong(draw.group(1)), Integer.parseInt(draw.group(2)), "", 0, 0);
        SimpleFragmentActivity screen = Robolectric.buildActivity(SimpleFragmentActivity.class,
                shadowOf(web).getNextStartedActivity()).setup().get();
        LotteryFragment2 lottery = await(() -> screen.fragment instanceof LotteryFragment2
                && ((LotteryFragment2) screen.fragment).lottery != null ? (LotteryFragment2) screen.fragment : null);
        assertNotNull("the lottery's awards load", lottery);

        DeviceUtils.lastClickTime = 0;
        assertTrue("Start is touched where it is drawn", Screens.tap(lottery.rootView.findViewById(R.id.start)));
        assertNotNull("the draw comes back", await(() -> lottery.rewardInfo));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull("the wheel stops", await(() -> lottery.lotteryWheel.cycling ? null : true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView result = lottery.resultView.titleView;
        assertNotNull("the result shows", await(() -> result.isShown() && result.getHeight() > 0 ? true : null));
        String told = lottery.getString(lottery.rewardInfo.getThingId() > 0 ? R.string.lottery_win : R.string.lottery_lose);
        assertEquals(told, result.getText().toString());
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
