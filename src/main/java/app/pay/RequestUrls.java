/*
 * Builds a signed request URL by adding or replacing query parameters on a Uri.Builder.
 * setQueryParameter is the single write path: it appends a new name, or rebuilds the query to
 * replace an existing one. buildSignedUrl computes a signature from the app id, member id, token,
 * secret key and a version string. It then writes identity, channel and locale parameters, an emu
 * flag from a chain of device checks, and an nfc bit mask from a device feature and installed
 * packages.
 */
package app.pay;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.ui.AppUtils;
import app.core.ui.EmulatorChecks;
import app.oaid.OaidHelper;

import com.dorrevik.db.DatabaseUtil;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;


public class RequestUrls {

    public static final String APP_ID = "YOUR_APP_ID";
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
    public static final String PLATFORM = "1";

    private static final String PARAM_TOKEN = "token";
    private static final String PARAM_MID = "mid";


    /**
     * Mutates and returns the same builder. For a=1&b=2 with key a and value 9, the query is
     * cleared and rebuilt as a=9&b=2, keeping the original order; a repeated name collapses to its
     * first value. getQueryParameterNames needs API 11.
     */
    @TargetApi(11)
    public static Uri.Builder setQueryParameter(Uri.Builder builder, String key, String value) {
        Uri uri = builder.build();
        Set<String> paramNames = new LinkedHashSet<String>(uri.getQueryParameterNames());
        if (!paramNames.contains(key)) {
            return builder.appendQueryParameter(key, value);
        }

        builder = builder.clearQuery();
        for (String name : paramNames) {
            builder.appendQueryParameter(name, name.equals(key) ? value : uri.getQueryParameter(name));
        }
        return builder;
    }


    public static String buildSignedUrl(Context context, Uri.Builder builder, long mid, String token) {
        String sov = DatabaseUtil.getSoVersion();
        
        String sig = OaidHelper.buildSignature(APP_ID, String.valueOf(mid), token, SECRET_KEY, sov);
        
        Uri uri = builder.build();
        Set<String> paramNames = new LinkedHashSet<String>(uri.getQueryParameterNames());
        // An appid already on the builder is kept, while the signature is always computed from
        // APP_ID.
        if (!paramNames.contains("appid")) {
            setQueryParameter(builder, "appid", APP_ID);
        }

        // Each call below replaces any value the caller set for the same name.
        setQueryParameter(builder, "sig", sig);
        setQueryParameter(builder, "pf", PLATFORM);
        setQueryParameter(builder, "sov", sov);
        setQueryParameter(builder, PARAM_TOKEN, token);
        setQueryParameter(builder, PARAM_MID, String.valueOf(mid));
        setQueryParameter(builder, "serviceType", "2");
        setQueryParameter(builder, "cid", AppUtils.readChannel(context));
        setQueryParameter(builder, "seqNum", "1");
        
        
        // The subscriber id is compared case-insensitively against known values; a missing
        // permission or any thrown error leaves the flag false, so the other checks still run.
        boolean emulatorSubId = false;
        try {
        	if (EmulatorChecks.canReadPhoneState(context)) {
        		String subscriberId = ((TelephonyManager) context.getSystemService("phone")).getSubscriberId();
        		for (String imsi : EmulatorChecks.knownImsiIds) {
        			if (imsi.equalsIgnoreCase(subscriberId)) {
        				emulatorSubId = true;
        				break;
        			}
        		}
        	}
        } catch (Throwable e) {
        	emulatorSubId = false;
        }
        
        boolean emulator = false;
        // The checks run in order and stop at the first hit; an Exception anywhere in the chain
        // reports emu as 0.
        if (!emulatorSubId) { // subscriber id is not a known emulator one, run the other checks
            try {
            	// A compareTo result of 0 means exact, case-sensitive equality.
            	emulator = Build.BRAND.compareTo("generic") == 0 || Build.DEVICE.compareTo("generic") == 0
            			|| Build.MODEL.compareTo("sdk") == 0 || Build.PRODUCT.compareTo("sdk") == 0
            			|| Build.HARDWARE.compareTo("goldfish") == 0;
            	if (!emulator) {
            		try {
            			if (EmulatorChecks.canReadPhoneState(context)) {
            				String line1Number = ((TelephonyManager) context.getSystemService("phone"))
            						.getLine1Number();
            				for (String number : EmulatorChecks.knownPhoneNumbers) {
            					if (number.equalsIgnoreCase(line1Number)) {
            						emulator = true;
            						break;
            					}
            				}
            			}
            		} catch (Throwable e) {
            			emulator = false;
            		}
            	}
            	if (!emulator) {
            		for (String path : EmulatorChecks.knownFiles) {
            			if (new File(path).exists()) {
            				emulator = true;
            				break;
            			}
            		}
            	}
            	if (!emulator) {
            		emulator = EmulatorChecks.hasEmulatorDrivers();
            	}
            	if (!emulator) {
            		for (String path : EmulatorChecks.knownDeviceFiles) {
            			if (new File(path).exists()) {
            				emulator = true;
            				break;
            			}
            		}
            	}
            	if (!emulator) {
            		for (String path : EmulatorChecks.knownSystemFiles) {
            			if (new File(path).exists()) {
            				emulator = true;
            				break;
            			}
            		}
            	}
            	if (!emulator) {
            		emulator = EmulatorChecks.hasEmulatorProperties();
            	}
            } catch (Exception exception) {
                exception.printStackTrace();
                emulator = false;
            }
        } else {
        	emulator = true;
        }

        // Sent as "1" when either the subscriber check or any later check matched.
        setQueryParameter(builder, "emu", emulator ? "1" : "0");
        setQueryParameter(builder, "language", context.getResources().getConfiguration().locale.getLanguage());
        setQueryParameter(builder, "local", Locale.getDefault().toString());

        // Bit 1 means the device has NFC; bit 8 or bit 4 means the first package is or is not
        // installed; bit 16 means the second is installed. An NFC device with neither package
        // gives 1|4 = 5.
        int nfc = 0;

        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
            nfc |= 1;
        }

        if (AppUtils.isPackageInstalled(context, "com.eg.android" + ".AlipayGphone")) {
            nfc |= 8;
        } else {
            nfc |= 4;
        }

        if (AppUtils.isPackageInstalled(context, "com.tencent.mm")) {
            nfc |= 16;
        }

        setQueryParameter(builder, "nfc", String.valueOf(nfc));

        // The returned string holds every parameter written above, in insertion order.
        return builder.toString();
    }
}
