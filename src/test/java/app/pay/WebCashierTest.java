package app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.obmelin.testing.Screens.await;
import static com.obmelin.testing.Screens.tap;
import static com.obmelin.testing.Screens.whole;
import static com.obmelin.testing.Screens.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obmelin.R;
import com.obmelin.account.center.PersonalAwardActivity;
import com.obmelin.data.api.to.MemberOrderTO;
import com.obmelin.account.LoginActivity;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.stub.apiserver.ApiServer;
import com.obmelin.ui.WebNewActivity;
import com.obmelin.ui.widget.item.ListProgressBtn;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import app.account.AccountManager;
import app.account.ui.MemberOrderListFragment;
import app.device.DeviceUtils;
import app.download.model.DownloadState;
import app.ui.UiUtils;
import app.ui.detail.CustomAlertDialog;
import pay.winner.cn.paylibrary.PayActivity;
import pay.winner.cn.paylibrary.dialog.InputBoxDialog;
import pay.winner.cn.paylibrary.dialog.MainUserDialog;
import pay.winner.cn.paylibrary.dialog.OrderDetailDialog;
import pay.winner.cn.paylibrary.dialog.PasswordDialog;
import pay.winner.cn.paylibrary.utils.AppInstallUtils;
import pay.winner.cn.paylibrary.utils.MResource;
import pay.winner.cn.paylibrary.utils.WinnerPayPrefs;

/** The web cashier: "buy" places an order with the stand-in, the cashier opens for it and hands it to the pay
 *  library, Alipay or UnionPay, which answer unpaid; leaving unpaid records the order as not paid; a new pay password
 *  too simple is refused with its hint, two different entries are told apart, a set one is asked for (a wrong one told), also on
 *  the next order after a new pay login, and the order ends unpaid; the pay user centre's gift page gets the location
 *  only once the player allows it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WebCashierTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @org.junit.After
    public void leaveThePayScreen() {
        if (Helper.payScreen != null) {
            Helper.payScreen.destroy();
            Helper.payScreen = null;
        }
    }

    @Test
    public void buyPlacesAnOrderOpensTheCashierAndLeavingUnpaidRecordsTheOrderAsNotPaid() throws Exception {
        Intent cashier = Helper.buy();
        assertEquals(WebNewActivity.class.getName(), cashier.getComponent().getClassName());
        assertTrue(cashier.getBooleanExtra(PayHelper.KEY_PAY_FLAG, false));
        String order = cashier.getStringExtra(PayHelper.KEY_PAY_TRANS_NO);
        assertTrue("the stand-in's order number: " + order, order.startsWith("order-"));
        assertTrue(cashier.getStringExtra("_url").contains("transNo=" + order));
        // the page the cashier's web view shows: the order's game, its state and the pay links
        String page = Helper.fetch(cashier.getStringExtra("_url"));
        assertTrue(page, page.contains("Empire Ages") && page.contains("Order " + order + ": unpaid")
                && page.contains("yunSfclient.do?seqId=1&amp;transNo=" + order));

        WebNewActivity web = Robolectric.buildActivity(WebNewActivity.class, cashier).setup().get();
        web.onBackPressed();
        CustomAlertDialog confirm = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("交易未完成，是否确认退出", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        confirm.findViewById(R.id.dialog_positive).performClick();

        assertTrue(web.isFinishing());
        PayOrder recorded = PayHelper.pendingOrders.get("1008_" + AccountManager.currentUser.getMid());
        assertNotNull("the order's result is recorded", recorded);
        assertEquals(order, recorded.transNo);
        assertEquals("left unpaid: cancelled", 2002, recorded.code);

        // the rewards screen's orders tab lists the order as the server keeps it: unpaid
        PersonalAwardActivity awards = Robolectric.buildActivity(PersonalAwardActivity.class,
                new Intent(web, PersonalAwardActivity.class)).setup().get();
        MemberOrderListFragment orders = await(() -> {
            for (Fragment f : awards.getSupportFragmentManager().getFragments()) {
                if (f instanceof MemberOrderListFragment && ((MemberOrderListFragment) f).adapter.getCount() > 0) {
                    return (MemberOrderListFragment) f;
                }
            }
            return null;
        });
        assertNotNull("the order is listed", orders);
        MemberOrderTO listed = (MemberOrderTO) orders.adapter.getItem(0);
        assertEquals("Empire Ages", listed.getTitle());
        assertEquals("Unpaid", listed.getStatusName());
        AccountManager.logout(web); // the session is static: leave none for the next test
    }

    @Test
    public void cashierCloudPayLinkHandsTheOrderToThePayLibraryWhichAsksForItsAccount() throws Exception {
        Intent cashier = Helper.buy();
        String order = cashier.getStringExtra(PayHelper.KEY_PAY_TRANS_NO);
        WebNewActivity web = Robolectric.buildActivity(WebNewActivity.class, cashier).setup().get();
        WebView page = web.findViewById(R.id.webView);

        // the cashier page's cloud-pay link, as the WebView hands it to the app
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "https://payment.host.example/yunSfclient.do?seqId=7&transNo=" + order));
        Intent pay = await(() -> shadowOf(web).getNextStartedActivity());
        assertNotNull("the pay library opens", pay);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("the order number", order, pay.getStringExtra("tn"));

        Helper.payScreen = Robolectric.buildActivity(PayActivity.class, pay).setup();
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue("without a pay account it asks for the phone login", login instanceof InputBoxDialog && login.isShowing());
        // the phone login: the code the server sends by SMS logs in, a wrong one is refused with the server's word
        String phone = "13800000000";
        ((EditText) login.findViewById(MResource.getIdByName(web, "id", "payInputOneET"))).setText(phone);
        login.findViewById(MResource.getIdByName(web, "id", "payBtnInputCode")).performClick();
        String code = await(() -> ApiServer.jobs().smsCode(phone));
        assertNotNull("the server sends a code", code);
        assertNotNull("the code button counts down", await(() -> login.findViewById(MResource.getIdByName(web, "id", "payBtnInputCode")).isClickable() ? null : true));
        EditText codeInput = login.findViewById(MResource.getIdByName(web, "id", "payInputTwoET"));
        codeInput.setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(MResource.getIdByName(web, "id", "payBtnInputOK")).performClick();
        assertNotNull("a wrong code is refused", await(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()) ? true : null));
        assertTrue(login.isShowing());
        codeInput.setText(code);
        login.findViewById(MResource.getIdByName(web, "id", "payBtnInputOK")).performClick();
        assertNotNull("logged in, the order's pay dialog opens", await(() -> !login.isShowing()
                && ShadowDialog.getLatestDialog() instanceof OrderDetailDialog ? true : null));
        assertFalse("nothing is paid: the cashier stays open", web.isFinishing());
        // the pay dialog draws the order the server lists for tn: its game, maker and amount; no error is told
        OrderDetailDialog dialog = (OrderDetailDialog) ShadowDialog.getLatestDialog();
        List<String> shown = await(() -> {
            List<String> texts = Helper.drawnTexts(dialog.getWindow().getDecorView());
            String all = String.join("\n", texts);
            return all.contains("Empire Ages") && all.contains("Lantern Games") && all.contains("￥ 6.00") ? texts : null;
        });
        assertNotNull("the pay dialog shows the order: " + Helper.drawnTexts(dialog.getWindow().getDecorView()), shown);
        assertFalse(shown.toString(), shown.contains(web.getString(MResource.getIdByName(web, "string", "ERRORServerFound"))));
        assertFalse(web.getString(MResource.getIdByName(web, "string", "ERRORServerFound")).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue("the order stays unpaid", Helper.fetch(cashier.getStringExtra("_url")).contains("Order " + order + ": unpaid"));
        AccountManager.logout(web);
    }

    @Test
    public void cloudPayLeavesACouponForBankCardsOnlyUnusedAndAsksTheWholePrice() throws Exception {
        Intent cashier = Helper.buy();
        WebNewActivity web = Robolectric.buildActivity(WebNewActivity.class, cashier).setup().get();
        OrderDetailDialog dialog = Helper.payDialog(web, cashier.getStringExtra(PayHelper.KEY_PAY_TRANS_NO));
        // the server's one coupon is for bank cards only (stand-in): cloud pay lists no coupon and the whole ￥6.00 to pay
        android.widget.ListView rows = dialog.findViewById(MResource.getIdByName(web, "id", "payOrderDetailRV"));
        assertNotNull("the pay dialog lists the order's rows", await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 6 ? true : null));
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            listed.add(((TextView) rows.getAdapter().getView(i, null, rows)).getText().toString());
        }
        assertEquals(listed.toString(), List.of("Amount to pay  ￥ 6.00", "Coupon  No coupon"), List.of(listed.get(0), listed.get(5)));
        AccountManager.logout(web);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void cloudPaysConfirmWithoutThePayAppShowsTheInstallHintAndOpensThePayAppsPage() throws Exception {
        Intent cashier = Helper.buy();
        String order = cashier.getStringExtra(PayHelper.KEY_PAY_TRANS_NO);
        WebNewActivity web = Robolectric.buildActivity(WebNewActivity.class, cashier).setup().get();
        OrderDetailDialog dialog = Helper.payDialog(web, order);
        android.view.View ok = await(() -> Helper.drawnTexts(dialog.getWindow().getDecorView()).contains("Product  Empire Ages")
                ? withText(dialog.getWindow().getDecorView(), "Confirm") : null);
        assertTrue("the pay dialog's Confirm is drawn", ok != null && tap(ok));
        // the UnionPay app is not installed: the prompt asks to install it, with the server's hint
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(prompt), prompt instanceof pay.winner.cn.paylibrary.dialog.ConfirmDialog && prompt.isShowing());
        String hint = "Cloud pay needs the UnionPay app. Install it to pay ￥6.00 for Empire Ages.";
        assertTrue(Helper.drawnTexts(prompt.getWindow().getDecorView()).toString(),
                Helper.drawnTexts(prompt.getWindow().getDecorView()).contains(hint));
        assertTrue("its Confirm is drawn", tap(withText(prompt.getWindow().getDecorView(), "Confirm")));
        Intent view = await(() -> {
            for (Intent i; (i = shadowOf(web).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) {
                    return i;
                }
            }
            return null;
        });
        assertNotNull("Confirm opens the pay app's page", view);
        // the page the stand-in serves there: the pay app and the order, still unpaid
        String page = Helper.fetch(view.getDataString());
        assertTrue(page, page.contains("UnionPay app") && page.contains("Order " + order + " (Empire Ages, ￥6.00): unpaid"));
        AccountManager.logout(web);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void cloudPaysNewPasswordIsSetThenAskedForOnTheNextOrderAfterANewPayLoginAndTheOrderEndsUnpaid() throws Exception {
        Intent cashier = Helper.buy();
        WebNewActivity web = Robolectric.buildActivity(WebNewActivity.class, cashier).setup().get();
        PackageInfo unionPay = new PackageInfo();
        unionPay.packageName = AppInstallUtils.UNIONPAY_PACKAGE;
        shadowOf(web.getPackageManager()).installPackage(unionPay);
        OrderDetailDialog dialog = Helper.payDialog(web, cashier.getStringExtra(PayHelper.KEY_PAY_TRANS_NO));
        android.view.View ok = await(() -> Helper.drawnTexts(dialog.getWindow().getDecorView()).contains("Product  Empire Ages")
                ? withText(dialog.getWindow().getDecorView(), "Confirm") : null);
        assertTrue("the pay dialog's Confirm is drawn", ok != null && tap(ok));
        // the account has no pay password: the server asks for one to be set, and the pad opens for it
        Dialog ask = await(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog ? ShadowDialog.getLatestDialog() : null);
        assertTrue("its Set now is drawn", ask != null && tap(withText(ask.getWindow().getDecorView(), "立即设置")));
        PasswordDialog pad = (PasswordDialog) ShadowDialog.getLatestDialog();
        for (int i = 1; i <= 6; i++) {
            assertFalse("no dot is drawn before a key is pressed", pad.findViewById(MResource.getIdByName(web, "id", "img_pass" + i)).isShown());
        }
        Helper.type(pad, "111111");
        android.view.View hint = withText(pad.getWindow().getDecorView(), "密码过于简单，请重新输入");
        assertTrue("111111 is refused with its hint drawn", hint != null && hint.getWidth() > 0 && hint.getHeight() > 0);
        Helper.type(pad, "135790135791");
        assertEquals("两次输入的密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        assertTrue("the pad asks for a new password again", whole(withText(pad.getWindow().getDecorView(), "请设置新的支付密码")));
        // two matching entries keep the password; the order then asks for it, titled: a wrong one is told and asked for again
        Helper.type(pad, "135790135790");
        Dialog ask1 = await(() -> ShadowDialog.getLatestDialog() != pad && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        assertTrue("the password is asked for", ask1 instanceof PasswordDialog);
        assertTrue("its title is drawn", whole(withText(ask1.getWindow().getDecorView(), "请输入支付密码")));
        Helper.type((PasswordDialog) ask1, "246802");
        Dialog ask2 = await(() -> ShadowDialog.getLatestDialog() != ask1 && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        assertTrue("a wrong password is asked for again", ask2 instanceof PasswordDialog);
        assertEquals("wrong pay password", ShadowToast.getTextOfLatestToast());
        // a second order after a new pay login of the same phone (its pay token forgotten, as on a new install): the kept
        // password is asked for, not set again
        AccountManager.logout(web);
        Helper.payScreen.destroy();
        WinnerPayPrefs.clear(web);
        Intent cashier2 = Helper.buy();
        WebNewActivity web2 = Robolectric.buildActivity(WebNewActivity.class, cashier2).setup().get();
        OrderDetailDialog dialog2 = Helper.payDialog(web2, cashier2.getStringExtra(PayHelper.KEY_PAY_TRANS_NO));
        android.view.View ok2 = await(() -> Helper.drawnTexts(dialog2.getWindow().getDecorView()).contains("Product  Empire Ages")
                ? withText(dialog2.getWindow().getDecorView(), "Confirm") : null);
        assertTrue("the pay dialog's Confirm is drawn", ok2 != null && tap(ok2));
        Dialog ask3 = await(() -> ShadowDialog.getLatestDialog() != dialog2 && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        assertTrue("the password is asked for: " + ask3, ask3 instanceof PasswordDialog);
        Helper.type((PasswordDialog) ask3, "135790");
        // the right one: the order's result, unpaid
        List<String> result = await(() -> Helper.drawnTexts(dialog2.getWindow().getDecorView()).contains("Unpaid")
                ? Helper.drawnTexts(dialog2.getWindow().getDecorView()) : null);
        assertTrue(String.valueOf(result), result != null && result.contains("Amount to pay  ￥ 6.00")
                && result.contains("Product  Empire Ages") && result.contains("Merchant  Lantern Games"));
        AccountManager.logout(web2);
    }

    @Test
    public void cashierAlipayLinkHandsTheOrderToAlipayWhichAnswersUnpaid() throws Exception {
        Intent cashier = Helper.buy();
        String order = cashier.getStringExtra(PayHelper.KEY_PAY_TRANS_NO);
        WebNewActivity web = Robolectric.buildActivity(WebNewActivity.class, cashier).setup().get();
        WebView page = web.findViewById(R.id.webView);

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "https://payment.host.example/alipayclient.do?seqId=7&transNo=" + order));
        // Alipay's answer (unpaid) is told and the cashier's result page opens for the failed payment
        String failed = "支付失败";
        assertNotNull("Alipay answers", await(() -> failed.equals(ShadowToast.getTextOfLatestToast()) ? true : null));
        String result = shadowOf(page).getLastLoadedUrl();
        assertTrue(result, result.contains("/order/getResult.do") && result.contains("seqId=7") && result.contains("code=-1"));
        // the result page tells Alipay's answer and the order as the server keeps it
        String shown = Helper.fetch(result);
        assertTrue(shown, shown.contains("Payment not completed") && shown.contains(failed) && shown.contains("Order " + order + " (Empire Ages): unpaid"));
        assertFalse(web.isFinishing());
        AccountManager.logout(web);
    }

    @Test
    public void cashierUnionPayLinkHandsTheOrderToThePlugInWhichAnswersUnpaid() throws Exception {
        Intent cashier = Helper.buy();
        String order = cashier.getStringExtra(PayHelper.KEY_PAY_TRANS_NO);
        WebNewActivity web = Robolectric.buildActivity(WebNewActivity.class, cashier).setup().get();
        WebView page = web.findViewById(R.id.webView);

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "https://payment.host.example/upmpclient.do?seqId=8&transNo=" + order));
        ShadowActivity.IntentForResult plugIn = await(() -> {
            for (ShadowActivity.IntentForResult i; (i = shadowOf(web).getNextStartedActivityForResult()) != null; ) {
                if (com.unionpay.uppay.PayActivity.class.getName().equals(i.intent.getComponent().getClassName())) {
                    return i;
                }
            }
            return null;
        });
        assertNotNull("the UnionPay plug-in opens", plugIn);
        assertEquals("the order number", order, plugIn.intent.getStringExtra("tn"));

        Activity payScreen = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, plugIn.intent).setup().get();
        shadowOf(web).receiveResult(plugIn.intent, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
        String result = shadowOf(page).getLastLoadedUrl();
        assertTrue(result, result.contains("/order/getResult.do") && result.contains("seqId=8") && result.contains("code=-1"));
        assertFalse(web.isFinishing());
        AccountManager.logout(web);
    }

    @Test
    public void orderTheServerRefusesShowsItsMessageAndOpensNoCashier() throws Exception {
        Activity list = Helper.tapBuy(999999L);
        String refused = "no such resource: 999999";
        assertEquals(refused, await(() -> refused.equals(ShadowToast.getTextOfLatestToast()) ? refused : null));
        assertNull(shadowOf(list).getNextStartedActivity());
        AccountManager.logout(list);
    }

    @Test
    public void userCentresGiftPageAsksThePlayerBeforeAPageGetsTheLocation() throws Exception {
        MainUserDialog centre = Robolectric.buildActivity(MainUserDialog.class).setup().get();
        assertTrue("the gifts tab is drawn", tap(await(() -> withText(centre.getWindow().getDecorView(), "礼包"))));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));
        WebView page = await(() -> centre.findViewById(MResource.getIdByName(centre, "id", "payKACWebView")));
        List<String> answers = new ArrayList<>();
        shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://portal.example",
                (origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain));
        assertTrue("nothing is granted before the player answers: " + answers, answers.isEmpty());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(ask), ask instanceof android.app.AlertDialog && ask.isShowing());
        assertNotNull("it tells what is asked: " + Helper.drawnTexts(ask.getWindow().getDecorView()), await(() ->
                Helper.drawnTexts(ask.getWindow().getDecorView()).contains("https://portal.example asks for your location") ? true : null));
        assertTrue("its OK is drawn", tap(withText(ask.getWindow().getDecorView(), centre.getString(android.R.string.ok))));
        assertEquals("granted once, not kept", List.of("https://portal.example true false"), answers);
    }

    private static final class Helper {
        /** The texts drawn under v (shown, with a size), depth first. */
        static List<String> drawnTexts(android.view.View v) {
            List<String> out = new ArrayList<>();
            if (v instanceof TextView && v.isShown() && v.getWidth() > 0 && v.getHeight() > 0) {
                out.add(((TextView) v).getText().toString());
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    out.addAll(drawnTexts(((android.view.ViewGroup) v).getChildAt(i)));
                }
            }
            return out;
        }

        /** The pay screen a test opened: destroyed after it, since the library takes no new payment while one is open. */
        static org.robolectric.android.controller.ActivityController<PayActivity> payScreen;

        /** The cashier's cloud-pay link opens the pay library; its phone login, with the code the server sends, opens the order's pay dialog. */
        static OrderDetailDialog payDialog(WebNewActivity web, String order) throws InterruptedException {
            WebView page = web.findViewById(R.id.webView);
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://payment.host.example/yunSfclient.do?seqId=7&transNo=" + order);
            payScreen = Robolectric.buildActivity(PayActivity.class, await(() -> shadowOf(web).getNextStartedActivity())).setup();
            Dialog login = ShadowDialog.getLatestDialog();
            String phone = "13800000001";
            ((EditText) login.findViewById(MResource.getIdByName(web, "id", "payInputOneET"))).setText(phone);
            login.findViewById(MResource.getIdByName(web, "id", "payBtnInputCode")).performClick();
            ((EditText) login.findViewById(MResource.getIdByName(web, "id", "payInputTwoET"))).setText(await(() -> ApiServer.jobs().smsCode(phone)));
            login.findViewById(MResource.getIdByName(web, "id", "payBtnInputOK")).performClick();
            return await(() -> ShadowDialog.getLatestDialog() instanceof OrderDetailDialog ? (OrderDetailDialog) ShadowDialog.getLatestDialog() : null);
        }

        /** Touches the pad's keys of digits where they are drawn. */
        static void type(PasswordDialog pad, String digits) {
            KeyboardView keys = pad.findViewById(MResource.getIdByName(pad.getContext(), "id", "pay_pkv"));
            for (char c : digits.toCharArray()) {
                Keyboard.Key key = keys.getKeyboard().getKeys().stream().filter(k -> String.valueOf(c).equals(String.valueOf(k.label))).findFirst().get();
                assertTrue("the key " + c + " is touched where it is drawn", tap(keys, keys.getPaddingLeft() + key.x + key.width / 2f,
                        keys.getPaddingTop() + key.y + key.height / 2f));
            }
        }

        /** The page the stand-in serves at url (what a web view loading it shows). */
        static String fetch(String url) throws java.io.IOException {
            try (java.io.InputStream in = new java.net.URL(url).openStream()) {
                return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        }

        /** A logged-in player taps "buy" on a paid game in a list; returns the cashier screen the order opens. */
        static Intent buy() throws InterruptedException {
            Activity list = tapBuy(1008L);
            Intent cashier = await(() -> shadowOf(list).getNextStartedActivity());
            assertNotNull("the order opens the cashier", cashier);
            return cashier;
        }

        /** Taps the "buy" button of a paid game (by id) in a list, logged in on Wi-Fi; returns the list screen. */
        static Activity tapBuy(long gameId) throws InterruptedException {
            logIn("tester", "secret123");
            onWifi(); // on mobile data the button first asks before going on
            Activity list = Robolectric.buildActivity(Activity.class).setup().get();
            ResourceTO game = new ResourceTO();
            game.setId(gameId);
            game.setName("Empire Ages");
            game.setAmount(6f);
            ListProgressBtn buy = new ListProgressBtn(list);
            buy.bind(DownloadState.UNPAID, game);
            DeviceUtils.lastClickTime = 0;
            buy.performClick();
            return list;
        }

        static void onWifi() {
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        }

        /** Logs in through the login screen the app opens when it needs a user. */
        static void logIn(String account, String password) throws InterruptedException {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            UiUtils.requireLogin(host, 2010);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(host).getNextStartedActivity())
                    .setup().get();
            if (login.accountPanel.getVisibility() != android.view.View.VISIBLE) {
                DeviceUtils.lastClickTime = 0;
                login.findViewById(R.id.login_horizontal_tab).performClick();
            }
            ((EditText) login.findViewById(R.id.login_account_input)).setText(account);
            ((EditText) login.findViewById(R.id.login_account_password_input)).setText(password);
            ((CheckBox) login.findViewById(R.id.login_agree_checkbox)).setChecked(true);
            DeviceUtils.lastClickTime = 0;
            login.findViewById(R.id.login_btn).performClick();
            // the login ends when its screen closes (after the real-name answer), not at the first user it sets
            assertNotNull("logged in", await(() -> login.isFinishing() ? AccountManager.currentUser : null));
        }
    }
}
