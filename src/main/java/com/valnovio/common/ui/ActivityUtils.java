/*
 * Starts activities with optional extras, flags and request codes, and finishes an activity with a
 * result code and optional extras.
 */
package com.valnovio.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Stack;

public class ActivityUtils {
    public static final Stack activityStack = new Stack();

    public static void finishWithResult(Activity activity, int resultCode, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.setResult(resultCode, intent);
        activity.finish();
    }

    public static void startActivityForResult(Activity activity, Class cls, Bundle bundle, int requestCode) {
        startActivity(activity, cls, bundle, requestCode, -1);
    }

    public static void startActivity(Activity activity, Class cls, Bundle bundle, int requestCode, int flags) {
        Intent intent = new Intent(activity, (Class<?>) cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Passing -1 sets no flags, so the intent keeps its defaults.
        if (flags != -1) {
            intent.setFlags(flags);
        }
        // A negative request code starts the activity without expecting a result, even when called
        // through startActivityForResult.
        if (requestCode < 0) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
