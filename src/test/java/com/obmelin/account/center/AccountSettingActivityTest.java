package com.obmelin.account.center;

import static com.obmelin.testing.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.account.LoginActivity;
import com.obmelin.account.LoginActivityTest;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.testing.Screens;
import com.obmelin.ui.SettingActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;

import app.device.DeviceUtils;
import app.ui.PreferenceUtil;

/** The account settings (from Settings' account row): the profile from user/index, a new delivery address, a new avatar,
 *  the account security page. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text measured as drawn (one sandbox: the cipher library loads once)
public class AccountSettingActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void profileFromTheServerKeepsTheUsersOwnNickname() throws Exception {
        AccountSettingActivity settings = open();

        assertNotNull("user/index answered", await(() -> settings.userInfo));
        TextView nick = settings.findViewById(R.id.nick);
        assertEquals("Tester", nick.getText().toString());
        assertTrue("the nickname is drawn", nick.isShown() && nick.getWidth() > 0 && nick.getHeight() > 0);
        assertTrue("the avatar is drawn", settings.avatarView.isShown()
                && settings.avatarView.getWidth() > 0 && settings.avatarView.getHeight() > 0);
        assertEquals("tester", ((TextView) settings.findViewById(R.id.username)).getText().toString());
        assertEquals("Tester", app.account.AccountManager.currentUser.getNickName());
        // the WeChat row, from oauth/wx/checkExsit: not bound, so it offers to bind
        String bind = settings.getString(R.string.dg_bind_btn);
        assertEquals(bind, await(() -> bind.equals(settings.boundButton.getText().toString()) ? bind : null));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void accountSecurityShowsTheLoggedInUsersPage() throws Exception {
        Robolectric.buildActivity(com.obmelin.ui.MainActivity.class).setup(); // the app starts at the main screen
        AccountSettingActivity settings = open();
        assertTrue("the security row is drawn", Screens.tap(settings.findViewById(R.id.account_security_layout)));
        com.obmelin.ui.WebNewActivity web = Robolectric.buildActivity(com.obmelin.ui.WebNewActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // the page the browser loads, with the headers it sends
        java.net.URLConnection page = new java.net.URL(await(() -> shadowOf(web.mWebView).getLastLoadedUrl())).openConnection();
        shadowOf(web.mWebView).getLastAdditionalHttpHeaders().forEach(page::setRequestProperty);
        String shown = new String(page.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(shown, shown.contains("Tester") && shown.contains("Phone bound: yes") && shown.contains("Safe level: 3"));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void addedAddressIsListed() throws Exception {
        AccountSettingActivity settings = open();
        await(() -> settings.userInfo);
        assertTrue("the addresses row is drawn", Screens.tap(settings.findViewById(R.id.contact_info_layout)));
        Intent listIntent = shadowOf(settings).getNextStartedActivity();
        AccountAddressActivity list = Robolectric.buildActivity(AccountAddressActivity.class, listIntent).setup().get();
        ListView listView = list.findViewById(R.id.list_view);
        assertEquals(0, list.adapter.getCount());

        click(listView.getAdapter().getView(0, null, listView)); // the footer: add an address
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        AccountAddressAddActivity add = Robolectric.buildActivity(AccountAddressAddActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.edittext_name)).setText("Li Lei");
        ((EditText) add.findViewById(R.id.edittext_telephone)).setText("13800000001");
        ((EditText) add.findViewById(R.id.edittext_address)).setText("1 Garden Road");
        click(add.findViewById(R.id.fragment_accountaddressadd_view_save));
        assertNotNull("the add screen closes", await(() -> add.isFinishing() ? true : null));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertNotNull("the list is fetched again", await(() -> list.adapter.getCount() == 1 ? true : null));
        android.view.View row = list.adapter.getView(0, null, listView);
        assertEquals("Li Lei", ((TextView) row.findViewById(R.id.fragment_accountaddress_list_item_name)).getText().toString());
        assertEquals(list.getString(R.string.accountaddress_default_address_text),
                ((TextView) row.findViewById(R.id.fragment_accountaddress_list_item_default)).getText().toString());
    }

    @Test
    public void addressListDrawsItsNewAddressRow() throws Exception {
        AccountSettingActivity settings = open();
        await(() -> settings.userInfo);
        click(settings.findViewById(R.id.contact_info_layout));
        AccountAddressActivity list = Robolectric.buildActivity(AccountAddressActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView listView = list.findViewById(R.id.list_view);
        android.view.View footer = await(() -> listView.getChildCount() > list.adapter.getCount()
                && listView.getChildAt(list.adapter.getCount()).getHeight() > 0 ? listView.getChildAt(list.adapter.getCount()) : null);
        assertNotNull("the new address row is drawn", footer);
        assertEquals(list.getString(R.string.accounteditaddress_activity_add_title_text),
                ((TextView) ((android.view.ViewGroup) footer).getChildAt(0)).getText().toString());
    }

    @Test
    public void uploadedAvatarIsTakenAndShown() throws Exception {
        AccountSettingActivity settings = open();
        File photo = File.createTempFile("avatar", ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(6, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        PreferenceUtil.getInstance(DiguaApp.instance).preferences.edit().remove("KEY_UPDATE_AVATAR").apply();

        settings.onActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("CropperPhotoPath", photo.getPath()));

        assertNotNull("the upload is answered and the avatar reloaded", await(() ->
                PreferenceUtil.getInstance(DiguaApp.instance).preferences.getString("KEY_UPDATE_AVATAR", null)));
        GlideBitmapDrawable shown = await(() -> settings.avatarView.getDrawable() instanceof GlideBitmapDrawable
                ? (GlideBitmapDrawable) settings.avatarView.getDrawable() : null);
        assertNotNull("the uploaded image is shown", shown);
        assertEquals("the uploaded 6 x 4 image", 2 * shown.getBitmap().getWidth(), 3 * shown.getBitmap().getHeight());
        photo.delete();
    }

    /** Logs in as tester and opens the account settings from the Settings screen's account row. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void genderChosenInItsDialogIsShownAndSent() throws Exception {
        AccountSettingActivity settings = open();
        assertNotNull("user/index answered", await(() -> settings.userInfo));
        DeviceUtils.lastClickTime = 0;
        assertTrue("the gender row is touched where it is drawn", Screens.tap(settings.findViewById(R.id.select_gender_layout)));
        app.ui.detail.GenderDialog dialog = settings.genderDialog;
        assertNotNull("the gender dialog opens", dialog);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // each choice is a row drawn with its word, touched where it is drawn, then OK
        android.view.View male = com.obmelin.testing.Screens.withText(dialog.getWindow().getDecorView(), "Male");
        assertNotNull("the dialog offers Male", male);
        org.junit.Assert.assertTrue("Male is drawn", male.getWidth() > 0 && male.getHeight() > 0);
        org.junit.Assert.assertTrue("Male is touched where it is drawn", com.obmelin.testing.Screens.tap(male));
        android.view.View ok = com.obmelin.testing.Screens.withText(dialog.getWindow().getDecorView(), "OK");
        org.junit.Assert.assertTrue("OK is touched where it is drawn", ok != null && com.obmelin.testing.Screens.tap(ok));
        org.junit.Assert.assertFalse("the dialog closes", dialog.isShowing());
        assertEquals(settings.getString(R.string.account_gender_male), settings.genderView.getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void areaPickedFromTheServersProvincesIsShownAndKept() throws Exception {
        // the main screen fetches the provinces and their cities once, for the profile's area picker
        Robolectric.buildActivity(com.obmelin.ui.MainActivity.class).setup();
        PreferenceUtil prefs = PreferenceUtil.getInstance(DiguaApp.instance);
        assertNotNull("the areas are kept", await(() -> prefs.getObjectByClass(com.obmelin.data.api.to.CityPreferenceTO.class)));
        AccountSettingActivity settings = open();
        assertNotNull("user/index answered", await(() -> settings.userInfo));
        await(() -> settings.provinces.isEmpty() ? null : true);

        assertTrue("the area row is drawn", Screens.tap(settings.findViewById(R.id.address_layout)));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNotNull("the area picker opens", settings.addressPicker);
        android.view.View picker = settings.addressPicker.rootView;
        assertTrue("its wheels are drawn", settings.addressPicker.wheelOptions.option1Wheel.getHeight() > 0
                && settings.addressPicker.wheelOptions.option2Wheel.getWidth() > 0);
        android.view.View confirm = Screens.withText(picker, "Confirm");
        assertTrue("Confirm is touched where it is drawn", confirm != null && Screens.tap(confirm));
        // the first province and its first city
        assertEquals("BeijingDongcheng", settings.addressView.getText().toString());
        assertNotNull("the server keeps it", await(() -> org.robolectric.shadows.ShadowToast.showedToast("saved") ? true : null));

        app.account.AccountManager.currentUser.setAddr(null); // what the app remembers goes, as after a restart
        AccountSettingActivity again = open();
        assertNotNull("the area comes back from the server", await(() ->
                "BeijingDongcheng".equals(again.addressView.getText().toString()) ? true : null));
        assertTrue(again.addressView.isShown() && again.addressView.getWidth() > 0 && again.addressView.getHeight() > 0);
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp", fontScale = 2.0f) // the largest text on a small phone: the area takes two lines
    public void areaOfALoadedProfileIsShownWhenTheProvincesArriveAfterIt() throws Exception {
        Robolectric.buildActivity(com.obmelin.ui.MainActivity.class).setup();
        PreferenceUtil prefs = PreferenceUtil.getInstance(DiguaApp.instance);
        Object areas = await(() -> prefs.getObjectByClass(com.obmelin.data.api.to.CityPreferenceTO.class));
        assertNotNull("the areas are kept", areas);
        // the user's area, picked and kept by the server: the first province and its first city
        AccountSettingActivity settings = open();
        assertNotNull("user/index answered", await(() -> settings.userInfo));
        await(() -> settings.provinces.isEmpty() ? null : true);
        assertTrue("the area row is drawn", Screens.tap(settings.findViewById(R.id.address_layout)));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.view.View confirm = Screens.withText(settings.addressPicker.rootView, "Confirm");
        assertTrue("Confirm is touched where it is drawn", confirm != null && Screens.tap(confirm));
        assertNotNull("the server keeps it", await(() -> org.robolectric.shadows.ShadowToast.showedToast("saved") ? true : null));

        // the settings open while the areas are not kept yet, and the profile comes first
        prefs.remove2(com.obmelin.data.api.to.CityPreferenceTO.class.getName());
        app.account.AccountManager.currentUser.setAddr(null);
        AccountSettingActivity again = open();
        assertNotNull("user/index answered", await(() -> again.userInfo));
        assertEquals("", again.addressView.getText().toString());
        prefs.putObject(areas);
        // the area row touched while no provinces are loaded reads them again and shows the user's area, whose two lines
        // lay the row out again: on the worker thread that read them, the app would crash
        assertTrue("the area row is drawn", Screens.tap(again.findViewById(R.id.address_layout)));
        assertNotNull("the area is shown", await(() ->
                "BeijingDongcheng".equals(again.addressView.getText().toString()) ? true : null));
    }

    private static AccountSettingActivity open() throws Exception {
        if (app.account.AccountManager.currentUser == null) {
            LoginActivity login = LoginActivityTest.Login.open();
            LoginActivityTest.Login.submit(login, "tester", "secret123");
            assertNotNull("logged in", await(() -> login.isFinishing() ? true : null));
        }
        SettingActivity host = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue("the account row is drawn", Screens.tap(host.findViewById(R.id.setting_account)));
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(AccountSettingActivity.class, intent).setup().get();
    }

    private static void click(android.view.View v) {
        DeviceUtils.lastClickTime = 0;
        v.performClick();
    }

    /** The avatar row opens the avatar screen; its "Change avatar" brings up the picker of a new one. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void avatarRowOpensTheAvatarScreenWhoseChangeBringsUpThePicker() throws Exception {
        AccountSettingActivity settings = open();
        assertNotNull("user/index answered", await(() -> settings.userInfo));
        assertTrue("the avatar row is drawn", Screens.tap(settings.findViewById(R.id.headicon_layout)));
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertNotNull("a screen is started for its answer", started);
        assertEquals(com.obmelin.ui.AvatarAcitvity.class.getName(), started.intent.getComponent().getClassName());
        Activity avatar = Robolectric.buildActivity(com.obmelin.ui.AvatarAcitvity.class, started.intent).setup().get();
        android.view.View change = Screens.withText(avatar.getWindow().getDecorView(), "Change avatar");
        assertTrue("Change avatar is touched where it is drawn", change != null && Screens.tap(change));
        assertEquals(Activity.RESULT_OK, shadowOf(avatar).getResultCode());

        shadowOf(DiguaApp.instance).grantPermissions(android.Manifest.permission.CAMERA);
        shadowOf(settings).receiveResult(started.intent, Activity.RESULT_OK, null);
        android.widget.PopupWindow picker = shadowOf(DiguaApp.instance).getLatestPopupWindow();
        assertTrue("the avatar picker shows", picker instanceof app.ui.detail.AvatarPickerPopup && picker.isShowing());
    }
}
