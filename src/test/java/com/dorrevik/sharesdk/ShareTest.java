package com.dorrevik.sharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dorrevik.sharesdk.platform.datas.SinaWeiboDB;
import com.dorrevik.sharesdk.platforms.OrderedPlatForms;
import com.dorrevik.sharesdk.ui.ShareSDKCommonUI;
import com.dorrevik.sharesdk.ui.ShareSDKMainUI;
import com.obmelin.R;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.Screens;
import com.obmelin.util.ShareManager;
import com.obmelin.wxapi.WXEntryActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import app.ui.ShareHelper;

/** Sharing: a screen's share opens the platform list; "more" hands the text and link to the system share sheet, WeChat and QQ report they can't. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ShareTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    /** Shares the game page the way the detail screen does and opens the platform list it starts. */
    private static ShareSDKMainUI openShareList() {
        return openShareList(null);
    }

    /** As openShareList(), with the game's picture at imageUrl. */
    private static ShareSDKMainUI openShareList(String imageUrl) {
        ShareHelper.instance = null; // each test runs in a new application; the helper keeps the one it was made in
        PlatformParams params = new PlatformParams();
        params.setShareimageUrl(imageUrl);
        params.setShareType("share_type_webpage");
        params.setShareTitle("Sky Runner");
        params.setShareContent("Run across the rooftops");
        params.setShareWxLinkUrl("http://share.example/game/1001");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop what earlier steps started (the WeChat SDK's own intents)
        }
        ShareManager.getInstance().share("ResDetailFragment", params);
        // the WeChat SDK's own intents of an earlier step (to the app's and to WeChat's WXEntryActivity) may still come first
        Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (list != null && list.getComponent().getClassName().endsWith(".WXEntryActivity")) {
            list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(ShareSDKMainUI.class.getName(), list.getComponent().getClassName());
        return Robolectric.buildActivity(ShareSDKMainUI.class, list).setup().get();
    }

    private static void choose(ShareSDKMainUI ui, String platform) {
        GridView grid = ui.findViewById(R.id.dorrevik_sharesdk_contanier);
        for (int i = 0; i < ui.platformslist.size(); i++) {
            OrderedPlatForms p = ui.platformslist.get(i);
            if (p.getPlatFormsName().equals(platform)) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(platform + " is not offered");
    }

    @Test
    public void shareToMoreStartsTheSystemShareWithTheTextAndLink() {
        ShareSDKMainUI ui = openShareList();
        choose(ui, "MoreShare");

        Intent chooser = shadowOf(ui).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Sky Runner", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Run across the rooftops http://share.example/game/1001", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(ui.isFinishing());
    }

    @Test
    public void weChatWithoutItsClientAndQqUnavailableTellTheUser() {
        ShareSDKMainUI ui = openShareList();
        choose(ui, "MicroChat");
        Intent wx = shadowOf(ui).getNextStartedActivity();
        assertNotNull(wx);
        assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
        Activity wechat = Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get();
        assertEquals(ui.getString(R.string.dorrevik_sharesdk_no_wx_client), ShadowToast.getTextOfLatestToast());
        assertTrue("no WeChat client: the share screen closes", wechat.isFinishing());

        ShareSDKMainUI again = openShareList();
        choose(again, "QQ");
        assertEquals(again.getString(R.string.dorrevik_sharesdk_share_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void weiboShareEditorDrawsCancelAndShareWithTheirWords() {
        // the user signed in with Weibo before: choosing Weibo opens the share editor
        SinaWeiboDB.getInstance(RuntimeEnvironment.getApplication()).saveThirdLoginData("Runner", "token", "1", 3600);
        ShareSDKMainUI ui = openShareList();
        choose(ui, "SinaWeibo");
        Intent edit = shadowOf(ui).getNextStartedActivity();
        assertEquals(ShareSDKCommonUI.class.getName(), edit.getComponent().getClassName());
        ShareSDKCommonUI editor = Robolectric.buildActivity(ShareSDKCommonUI.class, edit).setup().get();
        View root = editor.getWindow().getDecorView();
        View share = Screens.withText(root, "Share");
        View cancel = Screens.withText(root, "Cancel");
        assertEquals("Share is drawn with its word", editor.findViewById(R.id.dorrevik_sharesdk_commit_share), share);
        assertEquals("Cancel is drawn with its word", editor.findViewById(R.id.dorrevik_sharesdk_cancel_share), cancel);
        assertTrue("Share and Cancel have width and height", share.getWidth() > 0 && share.getHeight() > 0
                && cancel.getWidth() > 0 && cancel.getHeight() > 0);

        // Weibo's icon touched unchooses it; Share touched where drawn then asks for a platform (nothing is sent)
        assertTrue(Screens.tap(((ViewGroup) editor.findViewById(R.id.dorrevik_sharesdk_container)).getChildAt(0)));
        assertTrue("Share is touched where drawn", Screens.tap(share));
        assertEquals(editor.getString(R.string.dorrevik_sharesdk_without_platforms), ShadowToast.getTextOfLatestToast());
        assertTrue("Cancel is touched where drawn", Screens.tap(cancel));
        assertEquals(editor.getString(R.string.dorrevik_sharesdk_touch_cancel_share), ShadowToast.getTextOfLatestToast());
        assertTrue("the editor closes", editor.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void weiboShareWhosePictureCannotBeFetchedIsStillSent() throws Exception {
        SinaWeiboDB.getInstance(RuntimeEnvironment.getApplication()).saveThirdLoginData("Runner", "token", "1", 3600);
        ShareSDKMainUI ui = openShareList("http://share.example/no-such-picture.png");
        choose(ui, "SinaWeibo");
        ShareSDKCommonUI editor = Robolectric.buildActivity(ShareSDKCommonUI.class, shadowOf(ui).getNextStartedActivity())
                .setup().get();
        assertTrue("Share is touched where drawn", Screens.tap(editor.findViewById(R.id.dorrevik_sharesdk_commit_share)));
        assertNotNull("the share is sent and the editor closes", Screens.await(() -> editor.isFinishing() ? true : null));
    }
}
