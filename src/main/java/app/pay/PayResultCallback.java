/*
 * Payment SDK callback that, on both success and failure, finishes the current activity when it is
 * a WebNewActivity; any other activity stays open.
 */
package app.pay;

import android.app.Activity;

import app.ui.ActivityHolder;

import com.obmelin.ui.WebNewActivity;

import pay.winner.cn.paylibrary.utils.PayCallBack;

public class PayResultCallback implements PayCallBack {

    public PayResultCallback(WebPayResponseListener webPayResponseListener) {
    }

    @Override
    public void PaySucceed() {
        // If currentActivity is null, the instanceof test is false and nothing happens.
        Activity activity = ActivityHolder.currentActivity;
        if (activity instanceof WebNewActivity) {
            activity.finish();
        }
    }

    @Override
    public void PayFailure() {
        Activity activity = ActivityHolder.currentActivity;
        if (activity instanceof WebNewActivity) {
            activity.finish();
        }
    }
}
