package app.ui.fragment;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.obmelin.R;
import com.obmelin.account.center.PersonalAwardActivity;
import com.obmelin.data.api.to.AccountPrizeTO;
import com.obmelin.account.LoginActivity;
import com.obmelin.account.LoginActivityTest;
import com.obmelin.pay.PayBridge;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.Screens;
import com.obmelin.ui.SimpleFragmentActivity;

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
import java.util.List;

import app.account.AccountManager;
import app.account.ui.PrizeListFragment;
import app.device.DeviceUtils;

/** The lottery a web page opens through PayBridge.doLottery draws the award the server picked and stops the wheel on it;
 *  its prizes button lists the draws won. */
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
        // the other test of this class may have left player2 signed in: wait for tester's account
        LotteryFragment2 lottery = openLottery("tester", "secret123", 9001L);
        assertEquals(4, lottery.lottery.getLotteryEvent().getAwardsTOS().size());

        DeviceUtils.lastClickTime = 0; // the other test's last tap, on the paused clock, would make this one a repeat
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

    @Test
    public void prizesListTheDrawsTheCallerWon() throws Exception {
        LotteryFragment2 lottery = openLottery("player2", "hunter22", 9002L);

        List<Integer> drawn = drawUntilAWin(lottery);
        long won = drawn.stream().filter(t -> t > 0).count();

        DeviceUtils.lastClickTime = 0;
        lottery.rootView.findViewById(R.id.prize).performClick();
        Intent awards = shadowOf(lottery.getActivity()).getNextStartedActivity();
        assertEquals(PersonalAwardActivity.class.getName(), awards.getComponent().getClassName());
        PersonalAwardActivity prizes = Robolectric.buildActivity(PersonalAwardActivity.class, awards).setup().get();
        assertEquals("the prizes tab opens", 1, prizes.viewPager.getCurrentItem());
        assertEquals("Prizes", prizes.pagerAdapter.getPageTitle(1).toString());
        PrizeListFragment list = await(() -> {
            for (Fragment f : prizes.getSupportFragmentManager().getFragments()) {
                if (f instanceof PrizeListFragment && ((PrizeListFragment) f).loaded) {
                    return (PrizeListFragment) f;
                }
            }
            return null;
        });
        assertNotNull("the prizes load", list);
        assertNotNull("each won draw is listed", await(() -> list.adapter.getCount() == won ? true : null));
        if (won > 0) {
            AccountPrizeTO newest = (AccountPrizeTO) list.adapter.getItem(0);
            assertEquals("Daily lucky draw", newest.getLotteryName());
            assertEquals((long) drawn.get(drawn.size() - 1), newest.getThingId());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aWonPrizeCollectedFromTheResultIsClaimed() throws Exception {
        LotteryFragment2 lottery = openLottery("player2", "hunter22", 9002L);
        List<Integer> drawn = drawUntilAWin(lottery);
        assertTrue("a draw won a prize", drawn.get(drawn.size() - 1) > 0);

        int before = ShadowToast.shownToastCount();
        assertTrue("Collect prize is touched where it is drawn", Screens.tap(lottery.resultView.getRewards));
        String claimed = lottery.getString(R.string.get_lottery_success);
        assertEquals(claimed, await(() -> ShadowToast.shownToastCount() > before ? ShadowToast.getTextOfLatestToast() : null));
        assertEquals("the result tells the prize is claimed", claimed, lottery.resultView.titleView.getText().toString());
    }

    /** Draws (while free draws are left) until one wins; a loss (thingId 0) is no prize. The caller's draws. */
    /** Logs user in (waiting for its account) and opens the lottery a web page opens, once its awards have loaded. */
    private static LotteryFragment2 openLottery(String user, String password, long mid) throws InterruptedException {
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, user, password);
        assertNotNull("logged in", await(() -> login.isFinishing() && AccountManager.getUserMid() == mid ? true : null));
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        new PayBridge(page).doLottery(901, 7, "", 0, 0);
        SimpleFragmentActivity screen = Robolectric.buildActivity(SimpleFragmentActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        LotteryFragment2 lottery = await(() -> screen.fragment instanceof LotteryFragment2
                && ((LotteryFragment2) screen.fragment).lottery != null ? (LotteryFragment2) screen.fragment : null);
        assertNotNull("the lottery's awards load", lottery);
        return lottery;
    }

    private static List<Integer> drawUntilAWin(LotteryFragment2 lottery) throws InterruptedException {
        List<Integer> drawn;
        do {
            int before = ApiServer.jobs().draws(AccountManager.getUserMid(), 901).size();
            DeviceUtils.lastClickTime = 0;
            lottery.rootView.findViewById(R.id.start).performClick();
            // stored by the server, and its answer handled by the page (the wheel's stop is timed from that answer)
            assertNotNull("the draw comes back", await(() -> ApiServer.jobs().draws(AccountManager.getUserMid(), 901).size() > before
                    && !lottery.isRequesting ? true : null));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertNotNull("the wheel stops", await(() -> lottery.lotteryWheel.cycling ? null : true));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNotNull("the result shows", await(() -> lottery.lotteryWheel.running ? null : true));
            drawn = ApiServer.jobs().draws(AccountManager.getUserMid(), 901);
        } while (drawn.get(drawn.size() - 1) <= 0 && lottery.remainTimes > 0);
        return drawn;
    }
}
