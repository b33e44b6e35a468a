package com.obmelin.ui;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.obmelin.data.api.to.ResourceTO;

import com.obmelin.account.LoginActivity;
import com.obmelin.account.center.AccountCenterShareActivity;
import com.obmelin.account.LoginActivityTest;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.Screens;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import app.backup.task.ResourceUtil;
import app.data.ResourceCache;
import app.geetest.UiHelper;

/** The account page (UiHelper.openAccountPage) of a logged-in user offers the share-the-app mission with its reward, shows the games the user installed and opens the user's share card. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountCenterActivityNewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    public void shareMissionShowsItsReward() throws Exception {
        AccountCenterActivityNew page = open();

        String wanted = "+ " + UiHelper.getRewardText(page, "SCORE", "10");
        assertEquals(wanted, await(() -> wanted.equals(page.missionItem.contentView.getText().toString()) ? wanted : null));
    }

    @Test
    public void gamesTheSyncReportedShowAsTheUsersGames() throws Exception {
        syncBlockGarden();
        AccountCenterActivityNew page = open();
        assertNotNull("the user's games are shown", await(() -> page.recommendLayout.getChildCount() == 1 ? true : null));
        assertEquals(Long.valueOf(1002L), ((ResourceTO) page.recommendLayout.getChildAt(0).getTag()).getId());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void loggingInFromThePageShowsTheUserInItsHeader() throws Exception {
        if (app.account.AccountManager.currentUser != null) {
            app.account.AccountManager.logout(RuntimeEnvironment.getApplication());
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UiHelper.openAccountPage(host);
        AccountCenterActivityNew page = Robolectric.buildActivity(AccountCenterActivityNew.class, shadowOf(host).getNextStartedActivity()).setup().get();
        android.widget.TextView name = page.findViewById(com.obmelin.R.id.nickNameTV);
        assertEquals("Log in or sign up", name.getText().toString());

        app.ui.AppUtils.lastClickTime = 0;
        assertTrue("the header is touched where it is drawn", Screens.tap(name));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        LoginActivityTest.Login.submit(login, "tester", "secret123");
        assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));
        assertNotNull("the header shows the user", await(() -> "Tester".equals(name.getText().toString()) ? true : null));
        assertTrue("the name is drawn", Screens.whole(name));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void pageDrawsTheUserAndItsEntriesOpenTheirScreens() throws Exception {
        AccountCenterActivityNew page = open();

        android.widget.TextView name = page.findViewById(com.obmelin.R.id.nickNameTV);
        assertEquals("Tester", await(() -> "Tester".equals(name.getText().toString()) ? "Tester" : null));
        assertTrue("the name is drawn", name.isShown() && name.getWidth() > 0 && name.getHeight() > 0);
        assertTrue("the avatar is drawn", page.avatarView.getWidth() > 0 && page.avatarView.getHeight() > 0);
        android.view.View favorites = Screens.withText(page.getWindow().getDecorView(), page.getString(com.obmelin.R.string.my_favorite_title));
        assertNotNull("the favorites entry is shown", favorites);
        app.ui.AppUtils.lastClickTime = 0;
        assertTrue("the favorites entry is drawn", Screens.tap(favorites));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(com.obmelin.account.center.MyFavoriteActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aFavouriteGameIsDrawnWithItsDeleteWhichRemovesIt() throws Exception {
        logIn();
        android.app.Application application = RuntimeEnvironment.getApplication();
        // the game's page: its favourite button touched where it is drawn
        com.obmelin.util.Navigator.openResourceDefault(application, 1L, 1001L);
        ResDetailActivity detail = Robolectric.buildActivity(ResDetailActivity.class, shadowOf(application).getNextStartedActivity()).setup().get();
        assertNotNull("the game's page shows", await(() -> detail.resource));
        assertTrue("the favourite button is touched where it is drawn", Screens.tap(detail.favoriteIcon));
        assertNotNull("favourited", await(() -> detail.favorited ? true : null));

        // the user centre's favourites entry opens the favourite games
        AccountCenterActivityNew page = open();
        app.ui.AppUtils.lastClickTime = 0;
        assertTrue(Screens.tap(Screens.withText(page.getWindow().getDecorView(), page.getString(com.obmelin.R.string.my_favorite_title))));
        com.obmelin.account.center.MyFavoriteActivity favorites = Robolectric.buildActivity(
                com.obmelin.account.center.MyFavoriteActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        com.obmelin.ui.widget.item.FavoriteGameListItem row = await(() -> {
            android.view.View v = Screens.withText(favorites.getWindow().getDecorView(), "Sky Runner");
            while (v != null && !(v instanceof com.obmelin.ui.widget.item.FavoriteGameListItem)) {
                v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null;
            }
            return (com.obmelin.ui.widget.item.FavoriteGameListItem) v;
        });
        assertNotNull("the favourite game is listed", row);
        // its icon, name, outline and delete button are drawn apart
        android.view.View[] drawn = {row.iconView, row.nameView, row.outlineView, row.deleteView};
        for (int i = 0; i < drawn.length; i++) {
            for (int j = i + 1; j < drawn.length; j++) {
                android.graphics.Rect a = new android.graphics.Rect();
                android.graphics.Rect b = new android.graphics.Rect();
                assertTrue("drawn: " + drawn[i], drawn[i].isShown() && drawn[i].getGlobalVisibleRect(a) && !a.isEmpty());
                assertTrue("drawn: " + drawn[j], drawn[j].isShown() && drawn[j].getGlobalVisibleRect(b) && !b.isEmpty());
                assertTrue("drawn apart: " + a + " / " + b, !android.graphics.Rect.intersects(a, b));
            }
        }
        // delete touched where it is drawn asks to confirm; confirmed, the game leaves the list
        assertTrue("delete is touched where it is drawn", Screens.tap(row.deleteView));
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("the removal is asked to confirm", sheet instanceof app.ui.detail.ActionSheetDialog && sheet.isShowing());
        assertTrue(Screens.tap(((app.ui.detail.ActionSheetDialog) sheet).confirmButton));
        assertNotNull("the game leaves the favourites", await(() ->
                Screens.withText(favorites.getWindow().getDecorView(), "Sky Runner") == null ? true : null));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void favouritesWithoutTheAuthorityFlagSayThereAreNone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.obmelin.account.center.MyFavoriteActivity.class)
                .putExtra("JUMP_TARGET_MID", 0L);
        com.obmelin.account.center.MyFavoriteActivity favorites = Robolectric.buildActivity(
                com.obmelin.account.center.MyFavoriteActivity.class, intent).setup().get();
        assertNotNull("the page opens saying there are no favourites", await(() ->
                Screens.withText(favorites.getWindow().getDecorView(), "No favorites yet")));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void shareAccountDrawsTheUsersCard() throws Exception {
        syncBlockGarden();
        AccountCenterActivityNew page = open();
        assertNotNull("the user is loaded", await(() -> page.regDayView.isShown() ? true : null));
        app.ui.AppUtils.lastClickTime = 0;
        assertTrue("Share account is touched where it is drawn", Screens.tap(page.regDayView));
        AccountCenterShareActivity card = Robolectric.buildActivity(AccountCenterShareActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();

        // Tester's card: 1 game (Block Garden, 21 MB), its 2 comments, no likes
        assertNotNull("the game is drawn", await(() -> drawn(card.gameListLayout, "Block Garden")));
        String[][] words = { { "Tester" }, { "Games downloaded", "1" }, { "Data downloaded", "21" }, { "Comments", "2" }, { "Likes", "0" } };
        android.view.View[] holders = { card.nicknameView.getRootView(), card.shareItemFirst, card.shareItemSecond, card.shareItemThird, card.shareItemFourth };
        for (int i = 0; i < words.length; i++) {
            for (String word : words[i]) {
                assertNotNull(word + " is drawn", drawn(holders[i], word));
            }
        }
        // each count's label and number are drawn apart
        for (com.obmelin.ui.widget.AccountCenterShareItem item : new com.obmelin.ui.widget.AccountCenterShareItem[] {
                card.shareItemFirst, card.shareItemSecond, card.shareItemThird, card.shareItemFourth }) {
            android.graphics.Rect label = new android.graphics.Rect(), count = new android.graphics.Rect();
            item.subtitle.getGlobalVisibleRect(label);
            item.title.getGlobalVisibleRect(count);
            assertTrue(item.subtitle.getText() + " and its number are drawn apart: " + label + " / " + count,
                    !android.graphics.Rect.intersects(label, count));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void shareCardWithATallAvatarIsWholeOnTheScreenAndSaysWhenTheUserJoined() throws Exception {
        // the user uploads a 20 x 44 avatar in the account settings
        logIn();
        com.obmelin.account.center.AccountSettingActivity settings = Robolectric.buildActivity(
                com.obmelin.account.center.AccountSettingActivity.class).setup().get();
        java.io.File photo = java.io.File.createTempFile("avatar", ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(20, 44, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        android.content.SharedPreferences prefs = app.ui.PreferenceUtil.getInstance(com.obmelin.DiguaApp.instance).preferences;
        prefs.edit().remove("KEY_UPDATE_AVATAR").apply();
        settings.onActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("CropperPhotoPath", photo.getPath()));
        assertNotNull("the upload is answered", await(() -> prefs.getString("KEY_UPDATE_AVATAR", null)));
        photo.delete();

        // Tester joined on 2024-03-01 (the catalogue): the account page and the card say how long ago
        long since = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.of(2024, 3, 1),
                java.time.LocalDate.now(java.time.ZoneOffset.UTC));
        AccountCenterActivityNew page = open();
        assertNotNull("the user is loaded", await(() -> page.regDayView.isShown() ? true : null));
        assertEquals("Joined " + since + "d", page.regDayView.getText().toString());
        app.ui.AppUtils.lastClickTime = 0;
        assertTrue("Share account is touched where it is drawn", Screens.tap(page.regDayView));
        AccountCenterShareActivity card = Robolectric.buildActivity(AccountCenterShareActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        String joined = "Joined " + since + " days ago";
        android.view.View days = await(() -> card.headerImageView.getDrawable() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable
                ? Screens.withText(card.regDaysText.getRootView(), joined) : null);
        assertNotNull(joined + " is shown", days);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));

        // the avatar and the name on the first screen, the rest of the card scrolled to
        assertTrue("the avatar is drawn whole", Screens.whole(card.headerImageView));
        assertTrue("the name is drawn whole", Screens.whole(card.nicknameView));
        for (android.view.View v : new android.view.View[] { card.shareItemFirst, card.shareItemFourth, card.qrCodeImage, days }) {
            v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
            assertTrue(v + " is drawn whole", Screens.whole(v));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aSignInShowsTheUsersPointsAndTheDialogTheDaysGain() throws Exception {
        AccountCenterActivityNew page = open();
        android.widget.TextView slot = page.findViewById(com.obmelin.R.id.sign_in_place);
        assertNotNull("the slot offers the sign-in", await(() -> page.getString(com.obmelin.R.string.sign_in_action).contentEquals(slot.getText()) ? true : null));
        app.ui.AppUtils.lastClickTime = 0;
        assertTrue("the slot is touched where it is drawn", Screens.tap(slot));
        // Tester's first sign-in: 5 points in all (5 a day, no task done here), 5 of them gained today
        assertNotNull("the slot shows the user's points", await(() -> "5 points".contentEquals(slot.getText()) ? true : null));
        com.obmelin.ui.widget.SignDialogActivity dialog = Robolectric.buildActivity(com.obmelin.ui.widget.SignDialogActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        android.widget.TextView gain = dialog.findViewById(com.obmelin.R.id.sign_integral_tv);
        assertTrue("the day's gain is drawn", Screens.whole(gain));
        assertEquals("+5", gain.getText().toString());
    }

    private static android.view.View drawn(android.view.View root, String word) {
        android.view.View v = Screens.withText(root, word);
        return v != null && v.getWidth() > 0 && v.getHeight() > 0 ? v : null;
    }

    private static void syncBlockGarden() throws Exception {
        logIn();
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "example.game.blockgarden";
        info.versionCode = 11;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResourceUtil.syncResourcesFromNet(app, true); // what the manage screen's refresh runs
        assertNotNull("the sync is answered", await(() -> ResourceCache.queryAllResources(app).isEmpty() ? null : true));
    }

    private static void logIn() throws Exception {
        if (app.account.AccountManager.currentUser == null) {
            LoginActivity login = LoginActivityTest.Login.open();
            LoginActivityTest.Login.submit(login, "tester", "secret123");
            assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));
        }
    }

    /** The account page as UiHelper.openAccountPage opens it for the logged-in tester. */
    private static AccountCenterActivityNew open() throws Exception {
        logIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UiHelper.openAccountPage(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(AccountCenterActivityNew.class, intent).setup().get();
    }
}
