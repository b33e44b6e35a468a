package com.obmelin.ui;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.account.LoginActivity;
import com.obmelin.account.LoginActivityTest;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.SizedWebView;
import com.obmelin.ui.widget.TaskItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import app.geetest.UiHelper;

/** The task centre lists the daily tasks with the caller's status for today: a sign-in counts as one done. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MineTaskActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void dailyTasksListWithTodaysSignInDone() throws Exception {
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));

        MineTaskActivity before = open();
        assertNotNull("the daily tasks list", await(() -> before.dailyItems.getChildCount() == 4 ? true : null));
        assertEquals(before.getString(R.string.task_progress, 0, 4), before.dailyProgressText.getText().toString());

        // sign in for today in the welfare centre, then open the task centre again
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UiHelper.openWithActivity(host, null, -1);
        WelfareActivity welfare = Robolectric.buildActivity(WelfareActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView signIn = welfare.findViewById(R.id.welfare_sign_in);
        String signed = welfare.getString(R.string.signed);
        signIn.performClick();
        assertNotNull("signed in", await(() -> signed.contentEquals(signIn.getText()) ? true : null));

        MineTaskActivity after = open();
        assertNotNull("the daily tasks list", await(() -> after.dailyItems.getChildCount() == 4 ? true : null));
        assertEquals(after.getString(R.string.task_progress, 1, 4), after.dailyProgressText.getText().toString());
        TaskItem first = (TaskItem) after.dailyItems.getChildAt(0);
        assertEquals("Sign in today", first.titleView.getText().toString());
        TaskItem second = (TaskItem) after.dailyItems.getChildAt(1);
        assertEquals("done today: greyed", after.getColor(R.color.task_item_title_view_text_color), first.titleView.getCurrentTextColor());
        assertEquals(after.getColor(R.color.comment_user_name), second.titleView.getCurrentTextColor());
        assertEquals(View.VISIBLE, after.dailyLayout.getVisibility());
    }

    @Test
    @Config(shadows = SizedWebView.class, qualifiers = "w360dp-h780dp")
    public void aDailyTaskOpensItsDetailPage() throws Exception {
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));
        MineTaskActivity tasks = open();
        assertNotNull("the daily tasks list", await(() -> tasks.dailyItems.getChildCount() == 4 ? true : null));

        // the task's words and its reward are drawn one under the other, and the row is touched on its words
        TaskItem comment = (TaskItem) tasks.dailyItems.getChildAt(1);
        Rect title = new Rect();
        Rect reward = new Rect();
        assertTrue("the task is drawn", comment.titleView.getGlobalVisibleRect(title) && !title.isEmpty());
        assertTrue("its reward is drawn", comment.rewardView.getGlobalVisibleRect(reward) && !reward.isEmpty());
        assertTrue("the reward is under the task: " + title + " / " + reward, reward.top >= title.bottom);
        assertTrue("the task is touched where it is drawn", com.obmelin.testing.Screens.tap(comment.titleView));
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class,
                shadowOf(tasks).getNextStartedActivity()).setup().get();
        assertEquals("Post a comment", shadowOf(detail.webView).getLastLoadDataWithBaseURL().data);
        assertTrue("the task's page is drawn with height: " + detail.webView.getHeight(), detail.webView.getHeight() > 0);
        TextView back = detail.findViewById(R.id.custom_title_bar_close);
        assertTrue(back.isShown() && back.getHeight() > 0);
        assertEquals(detail.getString(R.string.base_web_activity_back), back.getText().toString());
        // the back picture beside it is touched where it is drawn and leaves the task's page
        assertTrue("the back picture is drawn", com.obmelin.testing.Screens.tap(detail.findViewById(R.id.action_bar_title_back_icon)));
        assertTrue(detail.isFinishing());
    }

    /** The task centre as UiHelper opens it. */
    private static MineTaskActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UiHelper.openMissionCenter(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(MineTaskActivity.class, intent).setup().get();
    }
}
