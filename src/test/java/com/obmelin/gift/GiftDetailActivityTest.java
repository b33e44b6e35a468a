package com.obmelin.gift;

import static com.obmelin.testing.Screens.await;
import static com.obmelin.testing.Screens.tap;
import static com.obmelin.testing.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obmelin.R;
import com.obmelin.data.api.to.gift.BaseChannelTO;
import com.obmelin.data.api.to.gift.GiftAccountTO;
import com.obmelin.data.api.to.gift.GiftTO;
import com.obmelin.account.LoginActivity;
import com.obmelin.account.LoginActivityTest;
import com.obmelin.fragment.GiftAccountListFragment;
import com.obmelin.fragment.GiftListFragment;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.ui.SimpleFragmentActivity;
import com.obmelin.ui.StorageBoxActivity;
import com.obmelin.util.Navigator;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import app.geetest.UiHelper;
import app.gift.GiftBagDialog;
import app.ui.detail.GiftAccountDialog;
import app.ui.fragment.GiftBookedFragment;
import app.gift.GiftUtils;

/** Grabbing a gift on GiftDetailActivity hands out one code, which the screen shows and the server keeps for the user;
 *  booking a gift that opens later lists it in the storage box's booked tab. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GiftDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    /** The code dialog of a grab is kept in a static: each case waits for the dialog of its own grab. */
    @Before
    public void forgetTheLastCodeDialog() {
        UiHelper.giftAccountDialog = null;
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void grabShowsOneCodeAndTheGiftThenCountsAsObtained() throws Exception {
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));

        GiftDetailActivity detail = Detail.open(701);
        assertEquals("OBTAIN", detail.gift.getState());
        // the gift's name, then who can get it and its contents (each title above its text), then Grab, whole on the 360dp screen
        int above = 0;
        for (View v : new View[] {withText(detail.rootView, "Sky Runner starter pack"), withText(detail.rootView, "Who can get it"),
                withText(detail.rootView, "Logged-in players"), withText(detail.rootView, "100 coins and a skin."), detail.giftButton}) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            assertTrue("drawn whole below the one before: " + v, v.getWidth() > 0 && at[0] >= 0 && at[0] + v.getWidth() <= 360
                    && at[1] >= above && at[1] + v.getHeight() <= 780);
            above = at[1] + v.getHeight();
        }
        assertTrue(tap(detail.giftButton));

        String code = await(() -> UiHelper.giftAccountDialog != null && UiHelper.giftAccountDialog.getView() != null
                ? UiHelper.giftAccountDialog.giftAccounts.get(0).getAccount() : null);
        assertTrue("one of the gift's codes: " + code, code != null && code.startsWith("SKY-"));
        TextView shown = UiHelper.giftAccountDialog.getView().findViewById(R.id.gift_account_1);
        assertTrue(shown.getText().toString().contains(code));

        // the server keeps the code for this user: the gift now opens as already obtained, with no grab button
        GiftDetailActivity again = Detail.open(701);
        assertEquals("ALREADY_OBTAIN", again.gift.getState());
        assertEquals(GiftUtils.stateLabels.get(GiftTO.State.ALREADY_OBTAIN), again.giftButton.getText().toString());
        assertFalse(again.giftButton.isEnabled());
    }

    @Test
    public void bookingAGiftThatOpensLaterListsItInTheStorageBoxsBookedTab() throws Exception {
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));

        GiftDetailActivity detail = Detail.open(705);
        assertEquals("BOOK", detail.gift.getState());
        assertEquals("Book", detail.giftButton.getText().toString());
        detail.giftButton.performClick();
        assertNotNull("the booking is confirmed", await(() -> detail.giftButton.helperDialog != null
                && detail.giftButton.helperDialog.isShowing() ? true : null));
        assertEquals("Booked", detail.giftButton.helperDialog.titleView.getText().toString());
        assertEquals("We will remind you when the gift opens.", detail.giftButton.helperDialog.messageView.getText().toString());
        // the header's bookings count takes the server's new count
        String count = detail.getString(com.obmelin.R.string.gift_detail_booking_tip, 1);
        android.view.View counted = await(() -> com.obmelin.testing.Screens.withText(detail.topLayout, count));
        assertNotNull("the header counts the booking", counted);
        assertTrue("the count is drawn", counted.getWidth() > 0 && counted.getHeight() > 0);
        assertTrue("the gift's name is drawn", detail.topLayout.titleView.getWidth() > 0 && detail.topLayout.titleView.getHeight() > 0);

        // the storage box's booked tab lists the gift the server keeps as booked
        StorageBoxActivity box = Robolectric.buildActivity(StorageBoxActivity.class,
                new Intent(detail, StorageBoxActivity.class)).setup().get();
        assertEquals("Booked", box.boxAdapter.getPageTitle(2).toString());
        box.viewPager.setCurrentItem(2);
        GiftBookedFragment booked = await(() -> {
            for (Fragment f : box.getSupportFragmentManager().getFragments()) {
                if (f instanceof GiftBookedFragment && ((GiftBookedFragment) f).adapter != null
                        && ((GiftBookedFragment) f).adapter.getCount() > 0) {
                    return (GiftBookedFragment) f;
                }
            }
            return null;
        });
        assertNotNull("the booked gift is listed", booked);
        assertEquals(1, booked.adapter.getCount());
        GiftTO gift = (GiftTO) booked.adapter.getItem(0);
        assertEquals("Sky Runner launch pack", gift.getItemName());
        assertEquals("ALREADY_BOOK", gift.getState());
    }

    @Test
    public void aGrabbedCodeIsListedInTheUsersGiftCodesList() throws Exception {
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));

        GiftDetailActivity detail = Detail.open(702);
        assertEquals("OBTAIN", detail.gift.getState());
        detail.giftButton.performClick();
        String code = await(() -> UiHelper.giftAccountDialog != null && UiHelper.giftAccountDialog.getView() != null
                && UiHelper.giftAccountDialog.giftAccounts.get(0).getAccount().startsWith("TRB-")
                ? UiHelper.giftAccountDialog.giftAccounts.get(0).getAccount() : null);
        assertNotNull("one of the gift's codes", code);

        // the list of the user's gift codes shows the code the server keeps for the user
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openFragment(host, "My codes", GiftAccountListFragment.class.getName(), new Bundle());
        SimpleFragmentActivity codes = Robolectric.buildActivity(SimpleFragmentActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertNotNull("the grabbed code is listed", await(() -> withText(codes.getWindow().getDecorView(), code)));
    }

    @Test
    public void aBookedGiftIsListedInTheUsersBookedGiftsAndATouchOpensIt() throws Exception {
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "player2", "hunter22");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));

        GiftDetailActivity detail = Detail.open(705);
        assertEquals("BOOK", detail.gift.getState());
        detail.giftButton.performClick();
        assertNotNull("the booking is confirmed", await(() -> detail.giftButton.helperDialog != null
                && detail.giftButton.helperDialog.isShowing() ? true : null));

        // the list of the user's booked gifts shows the gift, and a touch on its row opens the gift
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openFragment(host, "Booked", GiftListFragment.class.getName(), new Bundle());
        SimpleFragmentActivity booked = Robolectric.buildActivity(SimpleFragmentActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        View row = await(() -> withText(booked.getWindow().getDecorView(), "Sky Runner launch pack"));
        assertNotNull("the booked gift is listed", row);
        assertTrue("the row is touched where it is drawn", tap(row));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent opened = shadowOf(booked).getNextStartedActivity();
        assertNotNull("the touch opens the gift", opened);
        assertEquals(GiftDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(705L, opened.getLongExtra("id", 0));
    }

    @Test
    public void theStorageBoxsFoundCodesTabIsNotTheListOfTheCodesTheUserGrabbed() throws Exception {
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, "player2", "hunter22");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));

        GiftDetailActivity detail = Detail.open(703);
        assertEquals("OBTAIN", detail.gift.getState());
        detail.giftButton.performClick();
        String code = await(() -> UiHelper.giftAccountDialog != null && UiHelper.giftAccountDialog.getView() != null
                && UiHelper.giftAccountDialog.giftAccounts.get(0).getAccount().startsWith("CKP-")
                ? UiHelper.giftAccountDialog.giftAccounts.get(0).getAccount() : null);
        assertNotNull("the gift's code", code);

        // the storage box's second tab, My codes, lists the grabbed code; its first, Found codes, lists the codes found
        // for the user (none yet), not the grabbed ones
        StorageBoxActivity box = Robolectric.buildActivity(StorageBoxActivity.class,
                new Intent(detail, StorageBoxActivity.class)).setup().get();
        assertEquals("Found codes", box.boxAdapter.getPageTitle(0).toString());
        assertEquals("My codes", box.boxAdapter.getPageTitle(1).toString());
        box.viewPager.setCurrentItem(1);
        assertNotNull("My codes lists the grabbed code", await(() -> box.boxAdapter.getItem(1).getView() != null
                ? withText(box.boxAdapter.getItem(1).getView(), code) : null));
        box.viewPager.setCurrentItem(0);
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        View found = box.boxAdapter.getItem(0).getView();
        assertNotNull("Found codes says it has none yet", withText(found, "There is nothing to show yet"));
        assertNull("Found codes does not list the grabbed code", withText(found, code));
    }

    @Test
    public void theGiftBagDialogHasItsGiftBackWhenTheScreenIsRecreated() {
        GiftTO gift = new GiftTO();
        gift.setId(701);
        gift.setChannelTO(new BaseChannelTO());
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        new GiftBagDialog(gift).show(host.get().getSupportFragmentManager(), "bag");
        shadowOf(Looper.getMainLooper()).idle();
        // a rotation re-creates the dialog through its no-argument constructor
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        GiftBagDialog again = (GiftBagDialog) host.get().getSupportFragmentManager().findFragmentByTag("bag");
        assertEquals(701, again.gift.getId());
    }

    @Test
    public void theAccountDialogShownAgainWithFewerAccountsHidesTheEarlierOnes() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GiftAccountTO first = new GiftAccountTO(), second = new GiftAccountTO();
        first.setAccount("SKY-1");
        second.setAccount("SKY-2");
        // the gift button keeps one dialog and shows it again with the accounts of each new fetch
        GiftAccountDialog dialog = new GiftAccountDialog();
        dialog.giftAccounts = Arrays.asList(first, second);
        dialog.show(host.getSupportFragmentManager(), "tao");
        shadowOf(Looper.getMainLooper()).idle();
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.giftAccounts = Arrays.asList(first);
        dialog.show(host.getSupportFragmentManager(), "tao");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.gift_account_row_2).getVisibility());
    }

    private static final class Detail {

        /** The detail screen as Navigator opens it for a gift id, once the server's reply is bound. */
        static GiftDetailActivity open(long id) throws InterruptedException {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            Navigator.openGiftDetail(host, id);
            Intent intent = shadowOf(host).getNextStartedActivity();
            GiftDetailActivity detail = Robolectric.buildActivity(GiftDetailActivity.class, intent).setup().get();
            assertNotNull("the gift loads", await(() -> detail.gift));
            return detail;
        }
    }
}
