/*
 * Stand-in for the NFC "wepay" payment plug-in (com.brivofen.nfcstd), served by no registry.
 * Billing stand-ins answer unpaid: no payment screen is started, so no result ever arrives for
 * reqCod and the order stays unpaid.
 */
package com.brivofen.nfcstd;

import android.app.Activity;

public class BrivoFen {

    /** Request code the plug-in's payment screen answers with. */
    public static final int reqCod = 0x5750;

    private static final BrivoFen INSTANCE = new BrivoFen();

    public static BrivoFen getInstance() {
        return INSTANCE;
    }

    public void genWepayPayRequestJar(Activity activity, String request, boolean showLoading) {
    }
}
