package com.obmelin.ffshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.ffshare.server.ShareServiceUtil;
import com.obmelin.mgmt.domain.TaskInfo;
import com.obmelin.stub.apiserver.ApiServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** Hotspot sending of one app (the manage list's share action): the screen skips the file choice and shows the send step. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FreeFlowServerActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @After
    public void stopSharing() {
        ShareServiceUtil.stopServer();
    }

    @Test
    public void singleApkOpensOnTheSendStepAndSendWaitsForAReceiver() {
        // as ManageAppAdapter's share action builds it
        TaskInfo apk = new TaskInfo();
        apk.setHash("example.game.skyrunner");
        apk.setAppName("Sky Runner");
        apk.setPackageName("example.game.skyrunner");
        apk.setType(-1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SINGLE_APK", apk);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeFlowServerActivity.class);
        intent.putExtras(bundle);

        FreeFlowServerActivity sender = Robolectric.buildActivity(FreeFlowServerActivity.class, intent).setup().get();
        assertTrue(sender.getSupportFragmentManager().findFragmentById(R.id.content) instanceof TutorialFragment);
        String count = ((TextView) sender.findViewById(R.id.share_count)).getText().toString();
        assertTrue(count, count.startsWith("1 files, "));

        sender.findViewById(R.id.send).performClick();
        sender.getSupportFragmentManager().executePendingTransactions();
        assertTrue(sender.getSupportFragmentManager().findFragmentById(R.id.content) instanceof ShareWaitingFragment);
    }
}
