/*
 * Builds the request URLs for an account service with Android's Uri.Builder: password login, QQ
 * and Sina callbacks, SMS sending, token delete and refresh, password change and a user head image
 * link. buildLoginUrl is the core of it. It hashes the password and encrypts account, hash and
 * timestamp through DatabaseUtil. It then signs eleven request values into par_sig and appends the
 * same values as plain parameters through appendCommonParams. The other builders stand alone and
 * share only the appid and appSig pair.
 */
package account;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.util.StringUtils;
import app.device.DeviceUtils;
import app.oaid.OaidHelper;

import com.dorrevik.db.DatabaseUtil;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Builds the URLs of the account service.
 */
public class LoginUrls {
    public static final String appId = "YOUR_APP_ID";

    // Sent as the "sig" query parameter.
    public static final String appSig = DeviceUtils.sanitize("YOUR_APP_ID|YOUR_APP_KEY");

    /**
     * Appends the twelve parameters every login request carries, reading the device values from
     * DatabaseUtil on each call, with pf and server_id fixed at 1. buildLoginUrl has already
     * signed these same values into par_sig, so a value added or changed here must also change in
     * its data array.
     */
    public static final void appendCommonParams(Context context, Uri.Builder builder, String cid, String version, String ss, String buyCid) {
        builder.appendQueryParameter("cid", cid);
        builder.appendQueryParameter("version", version);
        builder.appendQueryParameter("ss", ss);
        builder.appendQueryParameter("pf", "1");
        builder.appendQueryParameter("appid", "YOUR_APP_ID");
        builder.appendQueryParameter("sig", appSig);
        builder.appendQueryParameter("sov", DatabaseUtil.getSoVersion());
        builder.appendQueryParameter("di", DatabaseUtil.getDeviceInfo(context));
        builder.appendQueryParameter("sinfo", DatabaseUtil.getSinfo(context));
        builder.appendQueryParameter("server_id", "1");
        builder.appendQueryParameter("buyCid", buyCid);
        builder.appendQueryParameter("udid", DatabaseUtil.getUdidCompat(context));
    }

    public static String getUserHeadUrl(String mid) {
        return StringUtils.concat("http://tools.service.accounts.example/userhead/get?mid=", mid, "&size=large");
    }

    public static String buildLoginUrl(Context context, String account, String password, String timeStamp, String cid, 
        String version, String ss, String reserved, String buyCid, String geetestChallenge, String geetestValidate, String geetestSeccode) {
        Uri.Builder builder = Uri.parse("https://oauth.accounts.example/auth2/api/user/login").buildUpon();
        String param = null;
        if (!TextUtils.isEmpty(param)) {
            builder.appendQueryParameter("vcode", param);
        }

        // the password is sent as an upper-case hex SHA-256 digest
        byte[] bytes = new byte[1];
        // A null or empty password is not hashed but sent as an empty string inside the encrypted
        // info.
        if (!TextUtils.isEmpty(password)) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                messageDigest.reset();
                bytes = messageDigest.digest(password.getBytes());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            // For the 32-byte digest the pattern becomes %064X, so the hex is zero-padded to 64
            // upper-case digits. BigInteger(1, bytes) reads the bytes as a positive number, so a
            // digest starting with byte 0x0A gives 0A… with no lost leading zero and no minus
            // sign.
            password = String.format(StringUtils.builder("%0").append(bytes.length * 2).append("X").toString(), new BigInteger(1, bytes));
        } else {
            password = "";
        }

        // Account, hashed password and timestamp are joined with & in that order and encrypted as
        // one string. The result is both the info parameter and the last value signed in par_sig.
        String encryptedData = DatabaseUtil.sdkEncrypt(account + "&" + password + "&" + timeStamp);
        builder.appendQueryParameter("info", encryptedData);
        String deviceInfo = DatabaseUtil.getDeviceInfo(context);
        String soVersion = DatabaseUtil.getSoVersion();
        String sinfo = DatabaseUtil.getSinfo(context);
        // buyCid is set before both the signature and appendCommonParams, so the signed value and
        // the sent value are the same empty string.
        if (buyCid == null) {
            buyCid = "";
        }

        // The three geetest parameters are each optional and left out when empty; none of them is
        // part of the par_sig input.
        if (!TextUtils.isEmpty(geetestChallenge)) {
            builder.appendQueryParameter("geetest_challenge", geetestChallenge);
        }

        if (!TextUtils.isEmpty(geetestValidate)) {
            builder.appendQueryParameter("geetest_validate", geetestValidate);
        }

        if (!TextUtils.isEmpty(geetestSeccode)) {
            builder.appendQueryParameter("geetest_seccode", geetestSeccode);
        }

        // OaidHelper.buildSignature receives the values in this order: buyCid, udid, version, cid,
        // ss, the fixed 1, appid, sov, di, sinfo, info. All but info mirror what
        // appendCommonParams sends.
        String[] data = new String[]{buyCid, DatabaseUtil.getUdidCompat(context), version, cid, ss, "1", "YOUR_APP_ID", soVersion, deviceInfo, sinfo, encryptedData};
        builder.appendQueryParameter("par_sig", OaidHelper.buildSignature(Arrays.copyOf(data, 11)));
        appendCommonParams(context, builder, cid, version, ss, buyCid);
        return builder.toString();
    }

    /**
     * The QQ and Sina callbacks differ only in path. second_appid is added only when it is
     * non-null and all digits, and is otherwise left out without notice.
     */
    public static String buildQqCallbackUrl(String openId, String nick, String gender, String parSig, String accessToken, String secondAppId) {
        Uri.Builder builder = StringUtils.uriBuilder("https://oauth.accounts.example/auth2/oauth/qq/callback", "openid", openId, "nick", nick);
        builder.appendQueryParameter("gender", gender);
        builder.appendQueryParameter("par_sig", parSig);
        builder.appendQueryParameter("access_token", accessToken);
        if (secondAppId != null && TextUtils.isDigitsOnly(secondAppId)) {
            builder.appendQueryParameter("second_appid", secondAppId);
        }

        return builder.toString();
    }

    public static String buildSendSmsUrl(String phone, String parSig, String action) {
        Uri.Builder builder = StringUtils.uriBuilder("https://oauth.accounts.example/auth2/api/common/sendSms", "phone", phone, "action", action);
        builder.appendQueryParameter("par_sig", parSig);
        return builder.toString();
    }

    public static String buildSinaCallbackUrl(String openId, String nick, String gender, String parSig, String accessToken, String secondAppId) {
        Uri.Builder builder = StringUtils.uriBuilder("https://oauth.accounts.example/auth2/oauth/sina/callback", "openid", openId, "nick", nick);
        builder.appendQueryParameter("gender", gender);
        builder.appendQueryParameter("par_sig", parSig);
        builder.appendQueryParameter("access_token", accessToken);
        if (secondAppId != null && TextUtils.isDigitsOnly(secondAppId)) {
            builder.appendQueryParameter("second_appid", secondAppId);
        }

        return builder.toString();
    }

    /**
     * Deleting and refreshing a token send only appid, sig and the one token, without the device
     * parameters that login adds.
     */
    public static String getDeleteTokenUrl(String token) {
        return StringUtils.uriBuilder("https://oauth.accounts.example/auth2/del_token", "appid", "YOUR_APP_ID", "sig", appSig)
                .appendQueryParameter("access_token", token).toString();
    }

    public static String getRefreshTokenUrl(String refreshToken) {
        return StringUtils.uriBuilder("https://oauth.accounts.example/auth2/refresh_token", "appid", "YOUR_APP_ID", "sig", appSig)
                .appendQueryParameter("refresh_token", refreshToken).toString();
    }

    /**
     * Login with a password, or with the stored encrypted credential (extra) and no password.
     */
    public static String getLoginUrl(Context context, String account, String password, String extra, String cid,
        String versionCode, String version) {
        // Maps its arguments onto buildLoginUrl. extra fills the timeStamp slot and versionCode
        // the ss slot, buyCid is empty and no geetest values are sent.
        return buildLoginUrl(context, account, password, extra, cid, version, versionCode, null, "", null, null, null);
    }

    /**
     * Both passwords are hashed the same way as the login password. Unlike login, an empty
     * password is hashed rather than sent empty, and a null one throws NullPointerException from
     * getBytes.
     */
    public static String buildChangePasswordUrl(long mid, String token, String oldPassword, String newPassword) {
        Uri.Builder builder = StringUtils.uriBuilder("https://oauth.accounts.example/auth2/api/user/changePwd", "mid", String.valueOf(mid), "access_token", token);
        builder.appendQueryParameter("old_pwd", sha256Hex(oldPassword));
        builder.appendQueryParameter("new_pwd", sha256Hex(newPassword));
        builder.appendQueryParameter("appid", "YOUR_APP_ID");
        builder.appendQueryParameter("sig", appSig);
        return builder.toString();
    }

    // upper-case hex SHA-256, as the login sends the password
    private static String sha256Hex(String password) {
        // When SHA-256 is unavailable the empty string is returned and sent in place of the hash.
        try {
            byte[] bytes = MessageDigest.getInstance("SHA-256").digest(password.getBytes());
            return String.format("%0" + (bytes.length * 2) + "X", new BigInteger(1, bytes));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
