package com.evledex.oaidfacade;

import android.content.Context;

/**
 * Facade over the device-identifier (OAID) service. The vendor SDK behind it (MSA) is served by
 * no registry and is not part of this build, so every request answers CODE_NOT_SUPPORTED with no
 * ids, the answer the SDK gives on a device without the service.
 */
public class OaidFacade {

    /** The device has no OAID service. */
    public static final int CODE_NOT_SUPPORTED = 1008612;

    private static OaidCertProvider certProvider;

    public static void setOaidCertProvider(OaidCertProvider provider) {
        certProvider = provider;
    }

    public static OaidCertProvider getOaidCertProvider() {
        return certProvider;
    }

    public static void getOaid(Context context, OaidCallback callback) {
        OaidFacadeKt.log("getOaid: no OAID service on this device");
        if (callback != null) {
            callback.onOaidResult(CODE_NOT_SUPPORTED, "device not supported", null, null, null);
        }
    }
}
