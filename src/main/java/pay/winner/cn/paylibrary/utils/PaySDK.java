/*
 * Keeps the context, activity, ids and callbacks in static fields and reports game sessions to the
 * server. init must come first: it stores those values, sets up the shared HTTP client and sends a
 * checkTime request whose reply records the clock offset used by later requests. Login shows an
 * input dialog, and its success sends a loginGame report whose successful reply stores user ids
 * and creates the floating ball. onStart and onStop bracket a session with enter and logout
 * reports around a repeating online ping. One shared response listener dispatches on request
 * codes, retrying failed 13, 17, 18 and 20 requests after five seconds.
 */
package pay.winner.cn.paylibrary.utils;

import pay.winner.cn.paylibrary.request.OnResponseListener;
import pay.winner.cn.paylibrary.request.PayResponse;
import pay.winner.cn.paylibrary.ui.ServiceHolder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;


import org.json.JSONObject;

import pay.winner.cn.paylibrary.PayActivity;
import pay.winner.cn.paylibrary.model.PayConfig;
import pay.winner.cn.paylibrary.dialog.InputBoxDialog;
import pay.winner.cn.paylibrary.dialog.LoginHintDialog;
import pay.winner.cn.paylibrary.dialog.MainUserDialog;
import pay.winner.cn.paylibrary.request.ApiRequest;
import pay.winner.cn.paylibrary.utils.view.FloatWinImage;

/**
 * ++应用数据统计
 **/

public class PaySDK {

    /**
     * Created when the class loads, bound to the Looper of the thread that loads it. It carries
     * the two-minute online ping.
     */
    private static Handler mHandler = new Handler();
    private static boolean isBall = true;//显示悬浮球
    public static boolean isUserMain = true;

    public static Activity mActivity;
    public static Context mContext;

    public static PayCallBack payCallBack;//支付回调
    /**
     * Set by Pay, BankCardPay and CloudFlashPay just before PayActivity is started.
     */
    public static int PayWay = 0;// 支付方式 1支付 2银行卡 3云闪付
    public static String customerId = "";// 商户号
    public static String gameId = "";// 游戏Id
    public static String channelId = "";// 渠道号
    public static PayInitializationConfig payInitializationConfig;

    /**
     * Set by startGame and endGame, and their difference in whole seconds is sent as leadTime.
     */
    public static long startTime;
    public static long endTime;

    private static FloatWinImage mWinImage;
    private static pay.winner.cn.paylibrary.dialog.InputBoxDialog inputBoxDialog;
    private static LoginCallBack loginCallBack;
    /**
     * Set by loginGame and reused by the online ping, endGame and the loginGame retry. It is null
     * until loginGame runs.
     */
    private static String phone;

    /**
     * 上次打开登录框的时间
     **/
    private static long loginTime=0;

    /***
     * 银行卡支付
     */
    public static void BankCardPay(String orderInfo, PayCallBack payCallBack) {
        try {
            // While MoneyUtils.paying is set, no new PayActivity is started.
            if (MoneyUtils.paying)return;

            PayWay = 2;
            PaySDK.payCallBack = payCallBack;
            // Before init, mActivity is null and the resulting exception is only printed.
            Intent intent = new Intent(mActivity, PayActivity.class);
            intent.putExtra("tn", orderInfo);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 银联支付
     */
    public static void CloudFlashPay(String orderInfo, PayCallBack payCallBack) {
        try {
            if (MoneyUtils.paying)return;
            PayWay = 3;
            PaySDK.payCallBack = payCallBack;
            Intent intent = new Intent(mActivity, PayActivity.class);
            intent.putExtra("tn", orderInfo);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 登录
     */
    public static void Login(LoginCallBack loginCallBack) {

        //防止登录弹框快速打开
        if (System.currentTimeMillis()-loginTime<1500||(inputBoxDialog!=null&&inputBoxDialog.isShowing())){
            // Ignores a call within 1500 ms of the last opening or while the dialog is showing.
            // For example, an opening at 10000 ms and a call at 11000 ms give 1000 < 1500, so it
            // returns.
            return;
        }
        loginTime=System.currentTimeMillis();
        // Kept statically so the dialog callbacks and LoginHint reach the latest caller's
        // callback.
        PaySDK.loginCallBack = loginCallBack;

        inputBoxDialog = new pay.winner.cn.paylibrary.dialog.InputBoxDialog(mContext, MResource.getIdByName(mContext, "style", "payTranscuteStyle"),
                new PayConfig()
                        .setName(mContext.getString(MResource.getIdByName(mContext, "string", "phoneNum")) + mContext.getString(MResource.getIdByName(mContext, "string", "login")))
                        .setCancelable(false)
                        .setShowDialog(true)
                        .setSecret(mContext.getString(MResource.getIdByName(mContext, "string", "login"))),
                new InputBoxDialog.InputBoxListener() {
                    @Override
                    public void onConfirm(String phone, String loginCode) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("phone", phone);
                            jsonObject.put("loginCode", loginCode);
                            // Codes 1 and 2 go to the listener returned by the dialog's
                            // setLoadingFlags, not to onResponseListener. The phone is sent as
                            // typed here, while onCodeRequest sends PayUtils.encodePhone(phone).
                            ApiRequest.requestServer(1, mContext, "confirm", jsonObject, inputBoxDialog.setLoadingFlags(true, true));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onClose() {
                        PaySDK.loginCallBack.LoginFailure();
                        inputBoxDialog = null;
                    }

                    @Override
                    public void onSuccess() {
                        //加载悬浮球
                        loginGame(WinnerPayPrefs.get(mContext, "name"));
                        // Reads back "name" and "data" from WinnerPayPrefs. The loginGame call
                        // just before (code 18) is what creates the ball once its reply succeeds.
                        PaySDK.loginCallBack.LoginSucceed(WinnerPayPrefs.get(mContext, "data"));
                        loginHint();
                        inputBoxDialog = null;
                    }

                    @Override
                    public void onCodeRequest(String phone) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("phone", PayUtils.encodePhone(phone));
                            ApiRequest.requestServer(2, mContext, "smsCode", jsonObject, inputBoxDialog.setLoadingFlags(true, true));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        inputBoxDialog.setCancelable(false);

        inputBoxDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Swallows the first back press so the login dialog stays open.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
                    return true;
                else return false;
            }
        });

        inputBoxDialog.show();
    }

    /***
     * 切换账号
     */
    public static void LoginHint() {
        // Relies on an earlier Login having stored loginCallBack. Resetting loginTime lets the
        // debounce pass at once, but Login still returns early if a dialog is showing, and
        // LoginSwitch is called in either case.
        PaySDK.hideFloatingBall();
        //重置登录时间
        loginTime=0;
        Login(loginCallBack);
        loginCallBack.LoginSwitch();
    }

    /***
     * 支付
     */
    public static void Pay(String orderInfo, PayCallBack payCallBack) {
        try {
            if (MoneyUtils.paying)return;
            PayWay = 1;
            PaySDK.payCallBack = payCallBack;
            Intent intent = new Intent(mActivity, PayActivity.class);
            intent.putExtra("tn", orderInfo);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 初始化
     */
    public static void init(Context context, Activity activity, String customerId, String gameId) {

        PaySDK.mContext = context;
        PaySDK.mActivity = activity;
        PaySDK.customerId = customerId;
        PaySDK.gameId = gameId;
        // This overload uses default options, while the other takes the caller's config.
        payInitializationConfig = new PayInitializationConfig(context);
        channelId = PayUtils.getChannelId(mContext);

        //网络框架
        // Two 30000 ms values set on the client builder, shared with the other init overload.
        // Replaces the shared HTTP client on each init call.
        // 30000 ms timeouts and 3 retries, no response cache.
        ServiceHolder.init(mContext, 30000, 3);

        // The reply (code 13) stores the server-minus-local offset that requestServer adds to
        // later time fields.
        VerifyTime();
        //开启日志
        LogUtils.init(mContext);
    }

    /***
     * 初始化
     */
    public static void init(Context context, Activity activity, String customerId, String gameId, PayInitializationConfig payInitializationConfig) {

        PaySDK.mContext = context;
        PaySDK.mActivity = activity;
        PaySDK.customerId = customerId;
        PaySDK.gameId = gameId;
        PaySDK.payInitializationConfig = payInitializationConfig;
        channelId = PayUtils.getChannelId(mContext);

        //网络框架
        // 30000 ms timeouts and 3 retries, no response cache.
        ServiceHolder.init(mContext, 30000, 3);

        VerifyTime();
        //开启日志
        LogUtils.init(mContext);
    }

   /**
    * Online ping with code 19. onFinish reschedules it, so pings repeat every two minutes until
    * onStop removes the pending one.
    */
   private static Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("telephone", phone);
                jsonObject.put("customerId", customerId);
                jsonObject.put("gameId", gameId);
                jsonObject.put("channelId", channelId);
                jsonObject.put("uuId", WinnerPayPrefs.getOrDefault(mContext, "name", "null"));
                ApiRequest.requestUser(19, mContext, "game/onlineGame", jsonObject, onResponseListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * 重置悬浮球背景
     **/
    public static void initBallBg() {
        // View changes run on the activity's UI thread, and a null ball is skipped.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mWinImage != null) {
                        mWinImage.hideCircle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /***
     * 游戏登录
     */
    public static void loginGame(String phone) {
        try {
            // Stored first so later pings, endGame and the 5 s retry send the same phone.
            PaySDK.phone = phone;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("telephone", phone);
            jsonObject.put("customerId", customerId);
            jsonObject.put("gameId", gameId);
            jsonObject.put("channelId", channelId);
            jsonObject.put("uuId", WinnerPayPrefs.getOrDefault(mContext, "name", "null"));
            ApiRequest.requestUser(18, mContext, "game/loginGame", jsonObject, onResponseListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录提示
     */
    public static void loginHint() {
        // Shows the hint only when a token is stored.
        if (PayUtils.isEmpty(WinnerPayPrefs.get(mContext, "token"))){
            // 没有Token时,不显示登录弹框
        }else {
            new LoginHintDialog(mContext,payInitializationConfig).show();
        }
    }

    /***
     * 退出登录处理
     */
    public static void exitLogin() {
        WinnerPayPrefs.clear(mContext);
        hideFloatingBall();
    }

    
    /**
     * 悬浮球回调
     **/
    private static MenuClickListener menuClickListener = new MenuClickListener() {
        @Override
        public void onMenuClick() {
            // A uId is stored only by a successful code 18 reply. The ball is made invisible, not
            // removed, while MainUserDialog opens, and showBallI makes it visible again.
            if (!PayUtils.isEmpty(WinnerPayPrefs.get(mContext, "uId"))) {
                mWinImage.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(mContext, MainUserDialog.class);
                mActivity.startActivity(intent);

            } else {
                ToastUtils.showToast(mContext, mContext.getString(MResource.getIdByName(mContext, "string", "Pay_NoLoginHint")));
            }
        }
    };

    /***
     * 验证时间
     */
    private static void VerifyTime() {
        JSONObject jsonObject = new JSONObject();
        // The body starts empty, but requestServer still adds time, channelId, appId and sign.
        ApiRequest.requestServer(13, mContext, "checkTime", jsonObject, onResponseListener);
    }

    /***
     * 游戏结束
     */
    public static void endGame() {
         try {
            endTime = System.currentTimeMillis();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("customerId", customerId);
            jsonObject.put("gameId", gameId);
            jsonObject.put("telephone", phone);
            jsonObject.put("channelId", channelId);
            // Truncated to whole seconds; for example, 125400 ms gives 125.
            jsonObject.put("leadTime", (endTime - startTime) / 1000);
            jsonObject.put("uuId", WinnerPayPrefs.getOrDefault(mContext, "name", "null"));
            ApiRequest.requestUser(20, mContext, "game/logoutGame", jsonObject, onResponseListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void onStart() {
        try {
            // Nothing is reported before init has set mContext.
            if (mContext != null) {

                PaySDK.startGame();

                if (mHandler==null){
                    mHandler=new Handler();
                }
                // Schedules the first online ping two minutes after entering.
                statsGameTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onStop() {
        try {
            if (mHandler!=null){
                // Cancels the pending ping before sending the logout report.
                mHandler.removeCallbacks(runnable);
            }
            if (mContext != null) {
                endGame();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 进入游戏
     */
    private static void startGame() {
        try {
            startTime = System.currentTimeMillis();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("customerId", customerId);
            jsonObject.put("gameId", gameId);
            jsonObject.put("channelId", channelId);
            jsonObject.put("uuId", WinnerPayPrefs.getOrDefault(mContext, "name", "null"));
            ApiRequest.requestUser(17, mContext, "game/enterGame", jsonObject, onResponseListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as hideFloatingBall.
     */
    public static void onDestroy() {
        try {
            if (mWinImage != null) {
                mWinImage.removeFloatView();
            }
            mWinImage = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 展示悬浮球
     */
    public static void showBall() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Creates a ball only when none exists and the config allows it, so repeated
                    // calls keep a single ball.
                    if (mWinImage == null && payInitializationConfig.isShowBall()) {
                        mWinImage = new FloatWinImage(mActivity);

                        // msgcheck is stored from the code 18 reply and defaults to "0". Only "1"
                        // shows the circle.
                        if ("1".equals(WinnerPayPrefs.getOrDefault(mContext, "msgcheck", "0"))) {
                            mWinImage.showCircle();
                        } else {
                            mWinImage.hideCircle();
                        }
                        mWinImage.setOnMenuClick(menuClickListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void showBallI() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mWinImage != null) {
                        mWinImage.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void showFloatingBall(){
        if (payInitializationConfig!=null){
            // Turns the option on first, because showBall creates nothing while isShowBall is
            // false.
            payInitializationConfig.setShowBall(true);
        }
        showBall();
    }

    public static void hideFloatingBall() {
        try {
            if (mWinImage != null) {
                mWinImage.removeFloatView();
            }
            mWinImage = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPackageName() {
        return mContext.getPackageName();
    }


    private static OnResponseListener onResponseListener = new OnResponseListener() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, PayResponse response) {
            try {
                String responseInfo = response.get();
                JSONObject jsonObject = new JSONObject(responseInfo);
                if (13 == what) {
                    // Accepts only a 13-character value, the width of a current epoch time in
                    // milliseconds. If the server is 5000 ms ahead of the local clock, 5000 is
                    // stored and later requestServer times move forward by that much.
                    if (jsonObject.optString("time").length() == 13) {
                        long time = jsonObject.optLong("time", 0);
                        WinnerPayPrefs.putLong(mContext, "time", time - System.currentTimeMillis());
                    }
                } else if (what == 18) {
                    // Only respCode "00" stores the ids. A missing data object throws, and the
                    // exception is printed.
                    if ("00".equals(jsonObject.optString("respCode"))) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        WinnerPayPrefs.put(mContext, "uId", data.optString("uId", ""));
                        WinnerPayPrefs.put(mContext, "uIdToken", data.optString("token", ""));
                        WinnerPayPrefs.put(mContext, "msgcheck", data.optString("msgcheck", ""));
                        showBall();
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, PayResponse response) {

            // Each failed retry schedules another after 5 s with no limit. Code 19 is not retried
            // here because onFinish reschedules it.
            if (what == 17) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startGame();
                    }
                },5000);

            } else if (what == 18) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loginGame(phone);
                    }
                },5000);
            } else if (what == 20) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        endGame();
                    }
                },5000);
            } else if (13 == what) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VerifyTime();
                    }
                },5000);
            }
        }

        @Override
        public void onFinish(int what) {
            try {
                // Reschedules the next ping from onFinish rather than from onSucceed or onFailed.
                if (what == 19) {
                    statsGameTime();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * 在线状态
     **/
    private static void statsGameTime() {
        // 1000 × 60 × 2 = 120000 ms.
        mHandler.postDelayed(runnable, 1000 * 60 * 2);
    }


    public static String getParam() {

        // Joins the channel id and PayUtils.randomString(true, 15) with "|" before passing the
        // result to PayUtils.encode.
        String result = PayUtils.encode(PayUtils.getChannelId(mContext) + "|" + PayUtils.randomString(true, 15));


        return result;

    }


}
