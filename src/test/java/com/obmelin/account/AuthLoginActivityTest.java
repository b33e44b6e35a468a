package com.obmelin.account;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;

import com.dorrevik.db.DatabaseUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obmelin.R;
import com.obmelin.stub.apiserver.ApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

/** An authorise link (dlappauth://com.obmelin/auth) opens the account panel; the SDK's QQ link goes to QQ sign-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AuthLoginActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void authoriseLinkShowsTheLoggedInAccountAndTheSavedOnes() throws Exception {
        logIn("player2", "hunter22");
        logIn("tester", "secret123");

        AuthLoginActivity auth = open("dlappauth://com.obmelin/auth?appId=77&appName=Puzzle&scope=user&state=s1"
                + "&redirect_url=puzzle%3A%2F%2Fback");

        assertEquals("Tester", auth.nicknameView.getText().toString());
        assertEquals("9001", auth.midView.getText().toString());
        assertTrue(auth.expandablePanel.expandable);
        assertTrue("the saved accounts are listed", auth.accountList.getAdapter().getItemCount() > 0);
        assertEquals(auth.getString(R.string.auth_login), auth.loginButton.textView.getText().toString());
    }

    @Test
    public void authoriseTapOpensTheAppsRedirectWithACodeAndTheState() throws Exception {
        logIn("tester", "secret123");
        // the authorising app, which takes its redirect link
        ComponentName game = new ComponentName("com.example.puzzle", "com.example.puzzle.AuthBack");
        IntentFilter back = new IntentFilter(Intent.ACTION_VIEW);
        back.addCategory(Intent.CATEGORY_DEFAULT);
        back.addDataScheme("puzzle");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(game, back);
        AuthLoginActivity auth = open("dlappauth://com.obmelin/auth?appId=77&appName=Puzzle&scope=user&state=s1"
                + "&redirect_url=puzzle%3A%2F%2Fback");

        auth.loginButton.performClick();
        Intent redirect = await(() -> shadowOf(auth).getNextStartedActivity());
        assertNotNull("the app's redirect is opened", redirect);
        assertEquals("back", redirect.getData().getHost());
        assertFalse(redirect.getData().getQueryParameter("code").isEmpty());
        assertEquals("s1", redirect.getData().getQueryParameter("state"));
        assertEquals(auth.getString(R.string.auth_success), ShadowToast.getTextOfLatestToast());
        assertTrue(auth.isFinishing());
    }

    @Test
    public void sdkLinkHandsTheGameTheAccountsToken() throws Exception {
        logIn("tester", "secret123");
        open("dlappauth://com.obmelin/auth?from=ngsdk&appId=77");

        Intent result = await(() -> {
            for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if ("com.obmelin.auth.77".equals(i.getAction())) {
                    return i;
                }
            }
            return null;
        });
        assertNotNull("the game is answered", result);
        JsonObject answer = JsonParser.parseString(DatabaseUtil.decryptBody(result.getStringExtra("dlresult"))).getAsJsonObject();
        assertEquals(200, answer.get("code").getAsInt());
        assertFalse(answer.get("token").getAsString().isEmpty());
    }

    @Test
    public void sdkQqLinkHidesTheTitleBarAndReportsQqSignInUnavailable() throws Exception {
        AuthLoginActivity auth = open("dlappauth://com.obmelin/auth?from=ngsdk&method=qq&appId=77");

        assertEquals(View.GONE, auth.mToolbar.getVisibility());
        assertEquals(auth.getString(R.string.account_login_auth_cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(auth.isFinishing());
    }

    private static AuthLoginActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(AuthLoginActivity.class, intent).setup().get();
    }

    private static void logIn(String account, String password) throws Exception {
        LoginActivity login = LoginActivityTest.Login.open();
        LoginActivityTest.Login.submit(login, account, password);
        assertNotNull("logged in as " + account, await(() -> login.isFinishing() ? true : null));
    }
}
