package com.obmelin.account.center;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.account.AccountManager;
import com.obmelin.account.LoginActivity;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.util.Navigator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import app.geetest.UiHelper;

/** The user centre shows the logged-in user's profile; a nickname edit is stored by the server and shown again. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountCenterActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void profileShowsTheUserAndAnEditedNicknameComesBackFromTheServer() throws Exception {
        LoginActivity login = com.obmelin.account.LoginActivityTest.Login.open();
        com.obmelin.account.LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));

        AccountCenterActivity center = Center.open();
        assertEquals("Tester", await(() -> Center.name(center, "Tester")));

        UiHelper.openEditUserInfo(center, 0);
        Intent editIntent = shadowOf(center).getNextStartedActivity();
        AccountInfoEditActivity edit = Robolectric.buildActivity(AccountInfoEditActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.input_view)).setText("Sky Tester");
        edit.findViewById(R.id.action_button).performClick();
        assertNotNull("the edit screen closes", await(() -> edit.isFinishing() ? true : null));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        AccountCenterActivity again = Center.open();
        assertEquals("Sky Tester", await(() -> Center.name(again, "Sky Tester")));
    }

    @Test
    public void ownActivityTabListsTheUsersComments() throws Exception {
        if (app.account.AccountManager.currentUser == null) {
            LoginActivity login = com.obmelin.account.LoginActivityTest.Login.open();
            com.obmelin.account.LoginActivityTest.Login.submit(login, "tester", "secret123");
            assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));
        }
        AccountCenterActivity center = Center.open();
        app.account.AccountActionFragment own = await(() -> {
            for (androidx.fragment.app.Fragment f : center.getSupportFragmentManager().getFragments()) {
                if (f instanceof app.account.AccountActionFragment && ((app.account.AccountActionFragment) f).adapter != null
                        && ((app.account.AccountActionFragment) f).adapter.getDataCount() > 0) {
                    return (app.account.AccountActionFragment) f;
                }
            }
            return null;
        });
        assertNotNull("the own activity tab lists entries", own);
        assertEquals(2, own.adapter.getDataCount());
        androidx.recyclerview.widget.RecyclerView list = own.listLayout.recyclerView;
        int first = own.adapter.getHeaderCount();
        androidx.recyclerview.widget.RecyclerView.ViewHolder row = own.adapter.createViewHolder(list, own.adapter.getItemViewType(first));
        own.adapter.bindViewHolder(row, first);
        assertEquals("Tester", ((TextView) row.itemView.findViewById(R.id.nick_name)).getText().toString());
    }

    private static final class Center {

        /** The user centre as Navigator opens it for the logged-in user's own mid. */
        static AccountCenterActivity open() {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            Navigator.openAccountCenter(host, AccountManager.getMid(), null, null);
            Intent intent = shadowOf(host).getNextStartedActivity();
            return Robolectric.buildActivity(AccountCenterActivity.class, intent).setup().get();
        }

        static String name(AccountCenterActivity center, String wanted) {
            String shown = ((TextView) center.findViewById(R.id.tv_username)).getText().toString();
            return wanted.equals(shown) ? shown : null;
        }
    }
}
