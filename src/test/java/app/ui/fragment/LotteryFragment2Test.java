package app.ui.fragment;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.obmelin.R;
import com.obmelin.account.LoginActivity;
import com.obmelin.account.LoginActivityTest;
import com.obmelin.pay.PayBridge;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.ui.SimpleFragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;
import java.util.List;

import app.account.AccountManager;

/** The lottery a web page opens through PayBridge.doLottery draws the award the server picked and stops the wheel on it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LotteryFragment2Test {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void drawShowsTheAwardTheServerPicked() throws Exception {
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        new PayBridge(page).doLottery(901, 7, "", 0, 0);
        Intent intent = shadowOf(page).getNextStartedActivity();
        SimpleFragmentActivity screen = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        LotteryFragment2 lottery = await(() -> screen.fragment instanceof LotteryFragment2
                && ((LotteryFragment2) screen.fragment).lottery != null ? (LotteryFragment2) screen.fragment : null);
        assertNotNull("the lottery's awards load", lottery);
        assertEquals(4, lottery.lottery.getLotteryEvent().getAwardsTOS().size());

        lottery.rootView.findViewById(R.id.start).performClick();
        assertNotNull("the draw comes back", await(() -> lottery.rewardInfo));
        List<Integer> drawn = ApiServer.jobs().draws(AccountManager.getUserMid(), 901);
        assertEquals(1, drawn.size());
        assertEquals((long) drawn.get(0), lottery.rewardInfo.getThingId());

        // the wheel spins for 3 s, is then sent to the award's cell and, once stopped, shows the result
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull("the wheel stops", await(() -> lottery.lotteryWheel.cycling ? null : true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull("the result shows", await(() -> lottery.resultView.getVisibility() == View.VISIBLE ? true : null));
    }
}
