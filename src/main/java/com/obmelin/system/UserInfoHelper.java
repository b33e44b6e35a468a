/*
 * Assembles device and client details into a JSON string that is cached after the first successful
 * build. The channel comes from preferences, then the first line of the channel.txt asset, then
 * the default 100001. The verify code is the MD5 hex digest of the IMEI, a key and the version.
 * Channel, phone number, install type and JSON are held in static fields, so later calls reuse the
 * first result until the process restarts.
 */
package com.obmelin.system;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.obmelin.constants.DiguaParameter;
import com.obmelin.to.InstallType;
import com.obmelin.to.UserTO;
import com.obmelin.util.ImeiHelper;
import com.obmelin.util.LOG;
import com.obmelin.util.NetHelpers;
import app.ui.PreferenceUtil;
import com.obmelin.util.UiUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;

import org.json.JSONException;

public class UserInfoHelper {

    private static String USER;

    private static String number;

    private static final String CLIENT_STAT_KEY_STR = "CLIENT_STAT_KEY_PLACEHOLDER";

    public static String chn;

    private static InstallType installType;

    /**
     * Returns null if serializing fails, leaving the cache empty so the next call builds again.
     */
    public static String getUserInfoJsonString(Context context) {

        if (USER == null) {

            try {
                String imei = ImeiHelper.getImei(context);
                StringBuilder s = new StringBuilder("");
                // For an IMEI of 123 the digest input is 123_K_4.6, with K the key from getKey,
                // since String.valueOf(4.6F) prints 4.6.
                s.append(imei).append("_").append(getKey()).append("_").append(String.valueOf(4.6F));

                UserTO u = new UserTO();
                u.setClientChannelId(getChn(context));
                u.setDevice(getDev());
                u.setImei(imei);
                u.setOsName(getOS());
                u.setResolutionHeight(UiUtil.getScreenHeight(context));
                u.setResolutionWidth(UiUtil.getScreenWidth(context));
                u.setVerifyCode(getStringForMD5(s.toString()));
                u.setChannelDeviceId(DiguaParameter.DEVID);

                u.setVersion(String.valueOf(4.6F));
                u.setInstallType(String.valueOf(getInstallTypeId(context)));

                USER = u.toJsonString();

            } catch (JSONException e) {
                LOG.dev("UserInfoHelper", e.getMessage(), e);
            }
        }
        return USER;
    }

    public static String getChn(final Context context) {
        if (chn == null) {
            try {

                // A stored preference wins over the asset, and a value read from the asset is
                // saved back so later launches take it from preferences.
                chn = PreferenceUtil.getInstance(context).getString("KEY_CHN", null);
                if (chn == null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(SystemUtil.getApplicationContext()
                            .getAssets().open("channel.txt")));
                    chn = reader.readLine();
                    // A missing or blank first line, such as two spaces, falls back to the
                    // default, and that default is stored as well.
                    if (chn == null || "".equals(chn.trim())) {
                        chn = "100001";
                    }
                    PreferenceUtil.getInstance(context).saveString("KEY_CHN", chn);
                }
            } catch (Exception e) {
                // The default is returned for this call only; chn keeps whatever was assigned
                // before the failure, so a still-null chn is looked up again next time.
                return "100001";
            }
        }
        return chn;
    }

    public static String getMobileNumber(final Context context) {
        if (number == null) {
            TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null number is mapped to an empty string, so the empty result is cached and not
            // queried again.
            number = mTelephonyMgr.getLine1Number();
            if (number == null) {
                number = "";
            }
        }
        return number;
    }

    private static String getKey() {
        StringBuilder s = new StringBuilder("");
        // Takes the characters at indexes 1, 2, 8, 9 and 7 of the constant, in that order.
        s.append(CLIENT_STAT_KEY_STR.charAt(1)).append(CLIENT_STAT_KEY_STR.charAt(2))
                .append(CLIENT_STAT_KEY_STR.charAt(8)).append(CLIENT_STAT_KEY_STR.charAt(9))
                .append(CLIENT_STAT_KEY_STR.charAt(7));
        return s.toString();
    }

    private static String getStringForMD5(String strSrc) {
        String strDes = "";

        try {
            byte[] bt = strSrc.getBytes();
            MessageDigest md;
            md = MessageDigest.getInstance("MD5");
            md.update(bt);
            strDes = bytes2Hex(md.digest());
        } catch (Exception e) {
            return strDes;
        }
        return strDes;
    }

    private static String bytes2Hex(byte[] bts) {
        String des = "";
        String tmp = null;
        for (int i = 0; i < bts.length; i++) {
            // Masking turns negative bytes into 0 to 255, e.g. byte -1 gives ff, so a 16-byte MD5
            // digest becomes 32 hex characters.
            tmp = Integer.toHexString(bts[i] & 0xFF);
            if (tmp.length() == 1) {// pad single hex digit with a leading zero
                des += "0";
            }
            des += tmp;
        }
        return des;
    }

    private static String getOS() {
        String os = android.os.Build.VERSION.RELEASE;
        try {
            // URL encoding turns a space into +; if UTF-8 is unsupported, the raw release string
            // is kept.
            os = URLEncoder.encode(os, "UTF-8");

        } catch (UnsupportedEncodingException e) {

        }
        return os;
    }

    private static String getDev() {
        String dev = android.os.Build.MODEL;
        if (dev != null) {
            // Each single space becomes an underscore, e.g. Nexus One gives Nexus_One. Two spaces
            // in a row give two underscores because split keeps the empty piece between them.
            String[] arr = dev.split(" ");
            String n = "";
            if (arr != null) {
                for (int i = 0; i < arr.length; i++) {
                    n += arr[i];
                    if (i != arr.length - 1) {
                        n += "_";
                    }
                }
            }
            dev = n;
            if (dev.length() > 500) {
                dev.subSequence(0, 499);
            }
        }
        return dev;
    }

    public static Long getInstallTypeId(Context context) {
        if (installType == null) {
            // The type is looked up once and reused for the rest of the process.
            installType = NetHelpers.getAppType(context);
        }

        return installType.getId();
    }

}
