/*
 * Loads the djcipher native library when the class is first initialized.
 */
package com.obmelin.util;

import android.content.Context;

public class Cipher {

    static {
        System.loadLibrary("djcipher");
    }

    public native static String vf(final Context con);

}
