/*
 * Shows toasts through one process-wide helper and drops any repeat of the same message within
 * 2000 ms of the last one shown. Messages are keyed by resource id or by text. Every display alias
 * forwards to showToast(int, int) or showToastText, so the throttle covers all of them.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

public class ToastHelper {

    /**
     * Holds the context from the first getInstance call; later calls with other contexts reuse it.
     */
    public Context appContext;
    /**
     * Holds only the latest text toast, which cancel() acts on; resource-id toasts are not stored
     * here.
     */
    public Toast toast;
    /**
     * Resource ids are boxed to Integer and texts stay String, so an id and a text never share a
     * timestamp.
     */
    public HashMap<Object, Long> lastShownTimes = new HashMap<Object, Long>() ;
    public static ToastHelper instance;

    public ToastHelper(Context context) {
        this.appContext = context;
    }

    /**
     * Creates the single instance on the first call; after that the context argument is ignored.
     */
    public static ToastHelper getInstance(Context context){
        if (instance == null){
            instance = new ToastHelper(context);
        }

        return instance;
    }

    public void showToast(int resId, int duration) {
        // A repeat is shown only after more than 2000 ms. For example, after a toast at t=0, a
        // call at t=1500 is dropped, and one at t=2100 is shown and becomes the new reference
        // time.
        if (lastShownTimes.get(resId) == null || (System.currentTimeMillis() - lastShownTimes.get(resId) > 2000)) {
            Toast.makeText(appContext, resId, duration).show();
            lastShownTimes.put(resId, System.currentTimeMillis());
        }
    }

    public void showToastText(String text, int duration) {
        // Dropped repeats do not update the stored time, so the window always counts from the last
        // toast actually shown.
        if (lastShownTimes.get(text) == null || (System.currentTimeMillis() - lastShownTimes.get(text) > 2000)) {
            toast = Toast.makeText(appContext, text, duration);
            toast.show();
            lastShownTimes.put(text, System.currentTimeMillis());
        }
    }


    // ---- the same toasts under the names other callers use -----------------------------------

    public static ToastHelper get(Context context) {
        return getInstance(context);
    }

    public static ToastHelper from(Context context) {
        return getInstance(context);
    }

    public static ToastHelper with(Context context) {
        return getInstance(context);
    }

    public static ToastHelper getToast(Context context) {
        return getInstance(context);
    }

    public Context getAppContext() {
        return appContext;
    }

    public void show(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    public void show(String text) {
        showToastText(text, Toast.LENGTH_SHORT);
    }

    public void show(String text, int duration) {
        showToastText(text, duration);
    }

    public void showText(String text, int duration) {
        showToastText(text, duration);
    }

    public void showToast(String text, int duration) {
        showToastText(text, duration);
    }

    public void showText(String text) {
        showToastText(text, Toast.LENGTH_SHORT);
    }

    public void showTextToast(String text, int duration) {
        showToastText(text, duration);
    }

    public void showToast(String text) {
        showToastText(text, Toast.LENGTH_SHORT);
    }

    public void showMessage(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    public void makeText(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    public void makeText(String text) {
        showToastText(text, Toast.LENGTH_SHORT);
    }

    public void makeText(int resId, int duration) {
        showToast(resId, duration);
    }

    public void makeText(String text, int duration) {
        showToastText(text, duration);
    }

    public void showTextRes(int resId, int duration) {
        showToast(resId, duration);
    }

    /**
     * Cancels only the toast in the toast field, so toasts shown by resource id are not affected.
     */
    public void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
