package com.obmelin.account;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.dorrevik.accountshare.UserTO;
import com.obmelin.R;
import com.obmelin.stub.apiserver.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import account.UserDbHelper;
import app.device.DeviceUtils;
import app.ui.UiUtils;

/** Logging in with account and password on LoginActivity, against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void accountAndPasswordLoginStoresTheUserAndClosesTheScreen() throws Exception {
        LoginActivity login = Login.open();
        Login.submit(login, "tester", "secret123");

        assertTrue("the login screen closes", await(() -> login.isFinishing() ? true : null) != null);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("tester", app.account.AccountManager.currentUser.getUserName());
        assertEquals(9001L, app.account.AccountManager.currentUser.getMid());
        assertFalse(app.account.AccountManager.getUserToken().isEmpty());
        // what the app reads back on its next start: the stored session and the saved account list
        AccountManager.loadUser();
        assertEquals(9001L, AccountManager.getMid());
        assertEquals("tester", UserDbHelper.getInstance(login).getLastLoginUser().getUserName());
    }

    @Test
    public void wrongPasswordShowsTheAppsErrorAndKeepsTheScreenOpen() throws Exception {
        LoginActivity login = Login.open();
        Login.submit(login, "tester", "wrongpass1");

        String wanted = ' ' + login.getString(R.string.f_account_warn_usf_uname_psd);
        assertEquals(wanted, await(() -> wanted.equals(ShadowToast.getTextOfLatestToast()) ? wanted : null));
        assertFalse(login.isFinishing());
    }

    @Test
    public void phoneAndSmsCodeLoginLogsInTheOwnerOfThePhone() throws Exception {
        LoginActivity login = Login.open();
        if (login.smsPanel.getVisibility() != android.view.View.VISIBLE) {
            Login.click(login, R.id.login_horizontal_tab);
        }
        ((EditText) login.findViewById(R.id.login_sms_input_phone)).setText("13800000002");
        Login.click(login, R.id.login_getcode_btn);
        String code = await(() -> ApiServer.jobs().smsCode("13800000002"));
        ((EditText) login.findViewById(R.id.login_sms_input)).setText(code);
        ((CheckBox) login.findViewById(R.id.login_agree_checkbox)).setChecked(true);
        Login.click(login, R.id.login_btn);

        assertTrue("the login screen closes", await(() -> login.isFinishing() ? true : null) != null);
        assertEquals(9002L, app.account.AccountManager.currentUser.getMid());
        assertEquals(9002L, UserDbHelper.getInstance(login).getLastLoginUser().getMid());
    }

    @Test
    public void savedAccountLogsInByItsMidWithoutThePassword() throws Exception {
        LoginActivity first = Login.open();
        Login.submit(first, "player2", "hunter22");
        assertTrue("logged in", await(() -> first.isFinishing() ? true : null) != null);

        LoginActivity login = Login.open();
        Login.submit(login, null, null);
        assertEquals("9002", ((EditText) login.findViewById(R.id.login_account_input)).getText().toString());
        assertTrue("the login screen closes", await(() -> login.isFinishing() ? true : null) != null);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(9002L, app.account.AccountManager.currentUser.getMid());
    }

    @Test
    public void dropDownListsTheSavedAccountsAndFillsInTheSecondOneChosen() throws Exception {
        for (String[] account : new String[][] { { "tester", "secret123" }, { "player2", "hunter22" } }) {
            LoginActivity first = Login.open();
            Login.submit(first, account[0], account[1]);
            assertTrue("logged in", await(() -> first.isFinishing() ? true : null) != null);
        }
        LoginActivity login = Login.open();
        Login.click(login, R.id.down_btn);

        ListPopupWindow popup = ReflectionHelpers.getField(login.accountInput, "mPopup");
        android.view.View second = await(() -> popup.getListView() != null && popup.getListView().getChildCount() > 1
                && popup.getListView().getChildAt(1).getHeight() > 0 ? popup.getListView().getChildAt(1) : null);
        assertTrue("the second saved account is drawn", second != null);
        assertEquals("Tester-9001", ((TextView) second.findViewById(R.id.login_account_input)).getText().toString());
        popup.performItemClick(1);
        assertEquals("9001", login.accountInput.getText().toString());
        Login.submit(login, null, null);
        assertTrue("the login screen closes", await(() -> login.isFinishing() ? true : null) != null);
        assertEquals(9001L, app.account.AccountManager.currentUser.getMid());
    }

    @Test
    public void deletingTheOnlyRowLeftByTypingForgetsThatAccountAndKeepsTheOther() throws Exception {
        for (String[] account : new String[][] { { "tester", "secret123" }, { "player2", "hunter22" } }) {
            LoginActivity first = Login.open();
            Login.submit(first, account[0], account[1]);
            assertTrue("logged in", await(() -> first.isFinishing() ? true : null) != null);
        }
        LoginActivity login = Login.open();
        login.accountInput.setText("te");
        await(() -> login.accountInput.getAdapter().getCount() == 1 ? true : null);
        login.accountInput.showDropDown(); // as the field does on a device once its filter is done

        ListPopupWindow popup = ReflectionHelpers.getField(login.accountInput, "mPopup");
        android.view.View row = await(() -> popup.isShowing() && popup.getListView() != null
                && popup.getListView().getChildCount() == 1 && popup.getListView().getChildAt(0).getHeight() > 0
                ? popup.getListView().getChildAt(0) : null);
        assertTrue("typing leaves one row drawn", row != null);
        assertEquals("Tester-9001", ((TextView) row.findViewById(R.id.login_account_input)).getText().toString());
        assertTrue("its delete button is drawn", com.obmelin.testing.Screens.tap(row.findViewById(R.id.login_name_item_del)));

        LoginActivity again = Login.open();
        assertEquals("the other saved account is still filled in", "9002", again.accountInput.getText().toString());
    }

    @Test
    public void findPasswordPageResetsThePasswordForTheNextLogin() throws Exception {
        LoginActivity login = Login.open();
        if (login.accountPanel.getVisibility() != android.view.View.VISIBLE) {
            Login.click(login, R.id.login_horizontal_tab);
        }
        // the Find password button, scrolled to as a user would, is touched where it is drawn
        android.view.View find = login.findViewById(R.id.title_right_button_img);
        assertEquals("Find password", ((TextView) find).getText().toString());
        find.requestRectangleOnScreen(new android.graphics.Rect(0, 0, find.getWidth(), find.getHeight()), true);
        DeviceUtils.lastClickTime = 0; // the screen drops a second tap within 0.5 s
        assertTrue("Find password is drawn", com.obmelin.testing.Screens.tap(find));

        Intent page = await(() -> shadowOf(login).getNextStartedActivity());
        assertEquals("com.obmelin.ui.WebNewActivity", page.getComponent().getClassName());
        String url = page.getStringExtra("_url");
        assertTrue(url.startsWith("https://member.account.example/findPwd"));
        // the page's form, as a browser sends it: a code to the account's phone, then the code and a new password
        assertTrue(form(url, null).contains("<form"));
        assertTrue(form(url, "phone=13800000001&send=1").contains("A code was sent"));
        String code = ApiServer.jobs().smsCode("13800000001");
        try {
            assertTrue(form(url, "phone=13800000001&code=" + code + "&pwd=newpass88&reset=1").contains("The password was changed"));
            LoginActivity again = Login.open();
            Login.submit(again, "tester", "newpass88");
            assertTrue("the new password logs in", await(() -> again.isFinishing() ? true : null) != null);
            assertEquals(9001L, app.account.AccountManager.currentUser.getMid());
        } finally {
            ApiServer.start(80, 443); // the other tests log in with the catalogue's passwords
        }
    }

    @Test
    public void typedAccountIsEmptiedByItsClearButtonWhereItIsDrawn() throws Exception {
        LoginActivity login = Login.open();
        if (login.accountPanel.getVisibility() != android.view.View.VISIBLE) {
            Login.click(login, R.id.login_horizontal_tab);
        }
        login.accountInput.requestFocus();
        login.accountInput.setText("tester");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("the account's clear button is drawn", com.obmelin.testing.Screens.tap(login.accountClearIcon));
        assertEquals("", login.accountInput.getText().toString());
    }

    @Test
    public void forgotPasswordIsTouchedWhereItIsDrawnAndOpensTheFindPasswordPage() throws Exception {
        LoginActivity login = Login.open();
        if (login.accountPanel.getVisibility() != android.view.View.VISIBLE) {
            Login.click(login, R.id.login_horizontal_tab);
        }
        TextView forgot = login.findViewById(R.id.login_account_password_annoation_for_reset);
        assertEquals("Forgot password?", forgot.getText().toString());
        forgot.requestRectangleOnScreen(new android.graphics.Rect(0, 0, forgot.getWidth(), forgot.getHeight()), true);
        DeviceUtils.lastClickTime = 0; // the screen drops a second tap within 0.5 s
        assertTrue("Forgot password? is drawn", com.obmelin.testing.Screens.tap(forgot));

        Intent page = await(() -> shadowOf(login).getNextStartedActivity());
        org.junit.Assert.assertNotNull("touching Forgot password? opens a page", page);
        assertEquals("com.obmelin.ui.WebNewActivity", page.getComponent().getClassName());
        assertTrue(page.getStringExtra("_url").startsWith("https://member.account.example/findPwd"));
    }

    @Test
    public void failedFindPasswordRequestTakesItsLoadingDialogAway() throws Exception {
        LoginActivity login = Login.open();
        if (login.accountPanel.getVisibility() != android.view.View.VISIBLE) {
            Login.click(login, R.id.login_horizontal_tab);
        }
        TextView forgot = login.findViewById(R.id.login_account_password_annoation_for_reset);
        forgot.requestRectangleOnScreen(new android.graphics.Rect(0, 0, forgot.getWidth(), forgot.getHeight()), true);
        ApiServer.jobs().failNext.add("portal/findPwd");
        DeviceUtils.lastClickTime = 0; // the screen drops a second tap within 0.5 s
        assertTrue("Forgot password? is drawn", com.obmelin.testing.Screens.tap(forgot));
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        org.junit.Assert.assertNotNull("the request shows a loading dialog", loading);
        org.junit.Assert.assertNotNull("the failed request takes the dialog away", await(() -> loading.isShowing() ? null : true));
    }

    /** The find-password page: fetched, or its form posted (to the form's action, /findPwd) with the given fields. */
    private static String form(String page, String fields) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(new java.net.URL(page),
                fields == null ? page : "/findPwd").openConnection();
        if (fields != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(fields.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Opens the login screen the way the app asks for a login, and types into it (the other account tests log in through it). */
    public static final class Login {

        /** UiUtils.requireLogin from a screen, then LoginActivity with the Intent it started. */
        public static LoginActivity open() {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            UiUtils.requireLogin(host, 2010);
            Intent intent = shadowOf(host).getNextStartedActivity();
            ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, intent).setup();
            return c.get();
        }

        /** Switches to the account panel if needed, ticks the agreement, types and taps log in. */
        public static void submit(LoginActivity login, String account, String password) {
            if (login.accountPanel.getVisibility() != android.view.View.VISIBLE) {
                click(login, R.id.login_horizontal_tab);
            }
            if (account != null) { // null keeps what the screen filled in (a saved account)
                ((EditText) login.findViewById(R.id.login_account_input)).setText(account);
                ((EditText) login.findViewById(R.id.login_account_password_input)).setText(password);
            }
            ((CheckBox) login.findViewById(R.id.login_agree_checkbox)).setChecked(true);
            click(login, R.id.login_btn);
        }

        static void click(LoginActivity login, int id) {
            DeviceUtils.lastClickTime = 0; // the screen drops a second tap within 0.5 s
            login.findViewById(id).performClick();
        }
    }
}
