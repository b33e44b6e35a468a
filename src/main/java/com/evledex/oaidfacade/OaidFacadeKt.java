package com.evledex.oaidfacade;

import android.util.Log;

/** The facade's log. */
public class OaidFacadeKt {

    public static void log(String message) {
        Log.d("OaidFacade", message);
    }
}
