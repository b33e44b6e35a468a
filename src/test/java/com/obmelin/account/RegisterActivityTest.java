package com.obmelin.account;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obmelin.R;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.Screens;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import app.device.DeviceUtils;

/** Registering with phone, SMS code and password on RegisterActivity, then logging in with the new account. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RegisterActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void registeredPhoneAndPasswordCanLogIn() throws Exception {
        String phone = "13912345678";
        // nothing in this version opens the register screen; it is started as the manifest declares it
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.user_name)).setText(phone);
        DeviceUtils.lastClickTime = 0;
        assertTrue("the get-code button is drawn", Screens.tap(register.findViewById(R.id.get_code)));
        String code = await(() -> ApiServer.jobs().smsCode(phone));
        assertNotNull("the account check passes and the code is sent", code);

        ((EditText) register.findViewById(R.id.code)).setText(code);
        ((EditText) register.findViewById(R.id.edittext_register_password)).setText("newpass77");
        ((CheckBox) register.findViewById(R.id.cancel)).setChecked(true);
        DeviceUtils.lastClickTime = 0;
        assertTrue("the register button is drawn", Screens.tap(register.findViewById(R.id.action_submit)));

        assertTrue("the register screen closes", await(() -> register.isFinishing() ? true : null) != null);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals(phone, app.account.AccountManager.currentUser.getUserName());

        app.account.AccountManager.logout(register);
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, phone, "newpass77");
        assertTrue("the new account logs in", await(() -> login.isFinishing() ? true : null) != null);
        assertEquals(phone, app.account.AccountManager.currentUser.getUserName());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void failedAccountCheckTakesItsLoadingDialogAway() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.user_name)).setText("13912345670");
        ApiServer.jobs().failNext.add("api/user/checkRegAccountValid");
        DeviceUtils.lastClickTime = 0;
        assertTrue("the get-code button is drawn", Screens.tap(register.findViewById(R.id.get_code)));
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("the account check shows a loading dialog", loading);
        assertNotNull("the failed check takes the dialog away", await(() -> loading.isShowing() ? null : true));
    }
}
