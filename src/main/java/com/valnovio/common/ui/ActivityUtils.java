package com.valnovio.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Stack;

public class ActivityUtils {
    public static final Stack activityStack = new Stack();

    public static void finishWithResult(Activity activity, int i, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.setResult(i, intent);
        activity.finish();
    }

    public static void startActivityForResult(Activity activity, Class cls, Bundle bundle, int i) {
        startActivity(activity, cls, bundle, i, -1);
    }

    public static void startActivity(Activity activity, Class cls, Bundle bundle, int i, int i2) {
        Intent intent = new Intent(activity, (Class<?>) cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (i2 != -1) {
            intent.setFlags(i2);
        }
        if (i < 0) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, i);
        }
    }
}
