package com.obmelin.ffshare;

import static com.obmelin.testing.Screens.withText;
import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.ffshare.server.ShareServiceUtil;
import com.obmelin.ffshare.transfer.TransferRequest;
import com.obmelin.mgmt.domain.TaskInfo;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.Screens;
import com.obmelin.ui.ManageActivity;
import com.obmelin.ui.widget.item.AppItem;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.time.Duration;

import app.backup.task.AppScanTask;
import app.storage.PathConfig;

/** Hotspot sending: the file choice lists apps with their sizes; one app sent on its own skips the choice and shows the send step with its size, receivers who join are drawn on the waiting page, and one who leaves has its picture covered; with no app the choice draws no check box. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FreeFlowServerActivityTest {

    private static FileLock senderPort;

    @BeforeClass
    public static void startServer() throws Exception {
        senderPort = Screens.senderPort();
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ApiServer.stop();
        senderPort.channel().close();
    }

    @After
    public void stopSharing() {
        ShareServiceUtil.stopServer();
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void appsShowTheirApkSizeAndASingleApkSendCountsOnlyItself() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        install(app, "example.game.skyrunner", "Sky Runner", 3072);
        install(app, "example.game.blockgarden", "Block Garden", 5120);
        new AppScanTask(app).start();

        // the sender's file choice lists each installed app with its APK's size; both are chosen
        FreeFlowServerActivity chooser = Robolectric.buildActivity(FreeFlowServerActivity.class).setup().get();
        for (String[] appAndSize : new String[][] {{"Sky Runner", "3.00K"}, {"Block Garden", "5.00K"}}) {
            View name = await(() -> shown(chooser.getWindow().getDecorView(), appAndSize[0]));
            assertNotNull(appAndSize[0] + " is listed", name);
            View item = (View) name.getParent();
            assertEquals(appAndSize[1], ((TextView) item.findViewById(R.id.size)).getText().toString());
            assertTrue(appAndSize[0] + " is drawn", name.getWidth() > 0 && name.getHeight() > 0);
            assertTrue(appAndSize[0] + " is touched where it is drawn", com.obmelin.testing.Screens.tap(item.findViewById(R.id.item_layout)));
            assertTrue(appAndSize[0] + " is chosen", ((android.widget.CheckBox) item.findViewById(R.id.select)).isChecked());
        }
        // Share reads its word and, touched where drawn, goes on to the sending steps (the tutorial first)
        assertEquals("Share is drawn with its word", chooser.findViewById(R.id.share), withText(chooser.getWindow().getDecorView(), "Share"));
        assertTrue("Share is touched where it is drawn", Screens.tap(chooser.findViewById(R.id.share)));
        chooser.getSupportFragmentManager().executePendingTransactions();
        assertTrue(chooser.getSupportFragmentManager().findFragmentById(R.id.content) instanceof TutorialFragment);

        // the manage screen's installed tab shows the same size
        ManageActivity manage = Robolectric.buildActivity(ManageActivity.class,
                new Intent(app, ManageActivity.class).putExtra("TURN_TO_PAGER_POSITION", 2)).setup().get();
        View name = await(() -> shown(manage.getWindow().getDecorView(), "Sky Runner"));
        assertNotNull("the installed tab lists the app", name);
        assertEquals("3.00K", ((AppItem) name.getParent()).fileSize.getText().toString());

        // one app sent on its own (as ManageAppAdapter's share action builds it): its size, not the earlier choice's
        TaskInfo apk = new TaskInfo();
        apk.setHash("example.game.skyrunner");
        apk.setAppName("Sky Runner");
        apk.setSize(3072);
        apk.setPackageName(new File(app.getFilesDir(), "example.game.skyrunner.apk").getPath());
        apk.setType(-1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SINGLE_APK", apk);
        FreeFlowServerActivity sender = Robolectric.buildActivity(FreeFlowServerActivity.class,
                new Intent(app, FreeFlowServerActivity.class).putExtras(bundle)).setup().get();
        assertTrue(sender.getSupportFragmentManager().findFragmentById(R.id.content) instanceof TutorialFragment);
        assertEquals(sender.getString(R.string.ffshare_file_count, 1, "3.00K"),
                ((TextView) sender.findViewById(R.id.share_count)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue("Start sharing is touched where it is drawn", com.obmelin.testing.Screens.tap(sender.findViewById(R.id.send)));
        sender.getSupportFragmentManager().executePendingTransactions();
        assertTrue(sender.getSupportFragmentManager().findFragmentById(R.id.content) instanceof ShareWaitingFragment);

        // a receiver joins: its phone asks for the file list on the sender's port, as ReceiveFragment does; then a second
        TransferRequest join = new TransferRequest();
        join.setDeviceName("receiver-phone");
        join.setUserName("Runner");
        String address = System.getProperty("apiserver.address", "127.0.0.1");
        try (Socket receiver = new Socket(address, ShareServiceUtil.PORT); Socket second = new Socket(address, ShareServiceUtil.PORT)) {
            ObjectOutputStream out = new ObjectOutputStream(receiver.getOutputStream());
            out.writeObject(join);
            out.flush();
            View runner = await(() -> shown(sender.findViewById(R.id.grid), "Runner"));
            assertTrue("the receiver is drawn in the grid", runner != null && runner.getWidth() > 0 && runner.getHeight() > 0);
            join.setDeviceName("walker-phone");
            join.setUserName("Walker");
            ObjectOutputStream walker = new ObjectOutputStream(second.getOutputStream());
            walker.writeObject(join);
            walker.flush();
            assertNotNull("the second receiver is drawn", await(() -> shown(sender.findViewById(R.id.grid), "Walker")));
            // the tiles draw no empty button, and the sharer's own name below the grid keeps its text's full height
            ViewGroup grid = sender.findViewById(R.id.grid);
            TextView own = (TextView) withText(sender.getWindow().getDecorView(), Build.MODEL);
            assertNull("the receivers' tiles draw no empty button", Screens.shownOf(grid, Button.class));
            assertTrue("the sharer's name is drawn whole", Screens.whole(own)
                    && own.getHeight() >= own.getLayout().getHeight() + own.getCompoundPaddingTop() + own.getCompoundPaddingBottom());

            // the first receiver leaves as ReceiveFragment does: its tile's picture is covered
            TransferRequest leave = new TransferRequest();
            leave.setDeviceName("receiver-phone");
            leave.setUserName("Runner");
            leave.setPendingSize(-200L);
            out.writeObject(leave);
            out.flush();
            View cover = await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                View layer = grid.getChildAt(0).findViewById(R.id.item_layer);
                return layer.isShown() && !layer.isLayoutRequested() ? layer : null;
            });
            Rect drawn = new Rect();
            Rect icon = new Rect();
            assertTrue("the left receiver's picture is covered", cover != null && cover.getGlobalVisibleRect(drawn) && !drawn.isEmpty()
                    && grid.getChildAt(0).findViewById(R.id.icon).getGlobalVisibleRect(icon) && Rect.intersects(drawn, icon));
        }
    }

    /** An installed app whose APK file has the given size and an old modification time. */
    private static void install(Context app, String pkg, String label, int size) throws Exception {
        File apk = new File(app.getFilesDir(), pkg + ".apk");
        Files.write(apk.toPath(), new byte[size]);
        apk.setLastModified(1500000000000L);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 10;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static View shown(View v, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return Screens.texts(v).contains(text) ? withText(v, text) : null;
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void fileChoiceWithNoAppDrawsNoBlankCheckBox() {
        FreeFlowMainActivity main = Robolectric.buildActivity(FreeFlowMainActivity.class).setup().get();
        assertTrue("Send is touched where it is drawn", Screens.tap(main.findViewById(R.id.send)));
        FreeFlowServerActivity chooser = Robolectric.buildActivity(FreeFlowServerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View root = chooser.getWindow().getDecorView();
        assertEquals("Share is drawn with its word", chooser.findViewById(R.id.share), withText(root, "Share"));
        assertNull("no app, no check box", Screens.shownOf(root, CheckBox.class));
    }
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void onceTheServerToldWhichApksAreGamesTheGameAndSoftwareTabsAreDrawnAndTouchable() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File apk = new File(PathConfig.getStorageRoots(app).get(0), "Download/block-garden.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[1024]);
        PackageInfo parsed = new PackageInfo();
        parsed.packageName = "example.game.blockgarden";
        parsed.versionCode = 11;
        parsed.versionName = "1.1";
        parsed.applicationInfo = new ApplicationInfo();
        parsed.applicationInfo.packageName = parsed.packageName;
        parsed.applicationInfo.nonLocalizedLabel = "Block Garden";
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), parsed);

        // the hotspot page scans the storage for APKs and asks the server which are games
        FreeFlowMainActivity main = Robolectric.buildActivity(FreeFlowMainActivity.class).setup().get();
        Intent scan;
        do {
            scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (scan != null && !com.obmelin.mgmt.service.ScanApkService.class.getName().equals(scan.getComponent().getClassName()));
        Robolectric.buildService(com.obmelin.mgmt.service.ScanApkService.class, scan).create().startCommand(0, 1);
        assertNotNull("the server told which APKs are games",
                await(() -> com.obmelin.mgmt.service.ScanApkService.hasRequestedGameFilter(app) ? true : null));

        assertTrue("Send is touched where it is drawn", Screens.tap(main.findViewById(R.id.send)));
        FreeFlowServerActivity chooser = Robolectric.buildActivity(FreeFlowServerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View root = chooser.getWindow().getDecorView();
        // Share is drawn disabled before a choice and opens nothing; Select all chooses and enables it, unchoosing disables it
        View share = withText(root, "Share");
        assertTrue("Share is drawn disabled", Screens.whole(share) && !share.isEnabled());
        assertTrue("Share is touched where it is drawn", Screens.tap(share));
        chooser.getSupportFragmentManager().executePendingTransactions();
        assertTrue("nothing opened", chooser.getSupportFragmentManager().findFragmentById(R.id.content) instanceof ShareFragment);
        View garden = ((View) await(() -> shown(root, "Block Garden")).getParent()).findViewById(R.id.item_layout);
        assertTrue("Select all is touched where it is drawn", Screens.tap(withText(root, "Select all")));
        assertTrue("Block Garden is chosen, Share enabled", ((CheckBox) garden.findViewById(R.id.select)).isChecked() && share.isEnabled());
        assertTrue("unchosen where it is drawn, Share disabled", Screens.tap(garden) && !share.isEnabled());
        assertTrue("the Game tab is drawn whole", Screens.whole(withText(root, "Game")));
        assertTrue("Software is touched where it is drawn", Screens.tap(withText(root, "Software")));
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) chooser.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
