/*
 * Supplies the certificate for an OaidCertProvider consumer, preferring one fetched once from a
 * remote API, then the copy saved in SharedPreferences, then a package-named asset file. The first
 * canUpdateCert call starts the asynchronous fetch. Its callback, onRemoteCertLoaded, stores the
 * returned certificate info and text, records the outcome in certUpdatedFromRemote, and, on
 * success, requests the OAID again so the subclass gets fresh results in onRefreshOaidResult. The
 * static Companion helpers read asset text and merge a locally stored newer expiry date into the
 * bundled certificate info.
 */
package com.evledex.oaidfacade;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.crypto.CryptoUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evledex.oaidfacade.net.ApiEntity;
import com.evledex.oaidfacade.net.ApiHelper;
import com.evledex.oaidfacade.net.BaseTO;
import com.evledex.oaidfacade.net.GsonHttpCallback;
import com.evledex.oaidfacade.net.HttpHelper;
import com.evledex.oaidfacade.net.OaidCertTO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Subclasses supply onRefreshOaidResult, which only receives OAID results that follow a successful
 * remote certificate load.
 */
public abstract class SampleOaidCertProvider implements OaidCertProvider {

    @NotNull
    private static final String spNameDefault = "oaidFacade";
    @NotNull
    private static final String spCertKeyNameDefault = "remote_cert";

    @NotNull
    private final String spName;
    @NotNull
    private final String spCertKeyName;

    @NotNull
    public String getSpName() { return spName; }
    @NotNull
    public String getSpCertKeyName() { return spCertKeyName; }
    /**
     * Handles the fetch outcome, which is null when the request failed. The certificate info is
     * persisted even with empty content, but the text is saved and the OAID re-requested only for
     * non-empty content. For example, content "" leaves remoteCert as "" and the flag false, so
     * loadCert falls back to the local copy.
     */
    public final void onRemoteCertLoaded(@Nullable OaidCertTO certTO) {
        OaidFacadeKt.log("onRemoteCertLoaded: " + certTO);
        if (certTO != null) {
            // Saved as JSON under cert_info, where loadCertInfo later looks for a newer expiry
            // date.
            Companion.saveCertInfo$oaidFacade_release(context, certTO);
        }
        remoteCert = certTO == null ? null : certTO.getContent();
        // Always non-null after this line, so canUpdateCert never starts another fetch after the
        // first response, whether it succeeded or failed.
        certUpdatedFromRemote = remoteCert != null && !remoteCert.isEmpty();
        if (Boolean.TRUE.equals(certUpdatedFromRemote)) {
            saveCert(remoteCert);
            // Re-running the request now makes loadCert return the freshly fetched certificate.
            OaidFacade.getOaid(context, new OaidCallback() {
                @Override
                public void onOaidResult(int code, @Nullable String oaid, @Nullable String vaid, @Nullable String aaid, @Nullable String udid) {
                    OaidFacadeKt.log("onRemoteCertLoaded, getOaid onOaidResult(" + code + ", " + oaid + ", " + vaid + ", " + aaid + ", " + udid + ")");
                    switch (code) {
                        // Results with this code are dropped and never reach the subclass.
                        case 198:
                            return;
                        default:
                            onRefreshOaidResult(code, oaid, vaid, aaid, udid);
                    }
                }
            });
        }
    }

    /**
     * Tri-state: null means no remote response yet, false means a response without usable content,
     * and true means a certificate was received.
     */
    @Nullable
    public Boolean certUpdatedFromRemote;
    /**
     * Certificate text from the remote response; it stays null until the callback runs and after a
     * failed request.
     */
    @Nullable
    public String remoteCert;

    public abstract void onRefreshOaidResult(int code, @Nullable String oaid, @Nullable String vaid, @Nullable String aaid, @Nullable String udid);

    public SampleOaidCertProvider(@NotNull Context context) {
        this.context = context;
        spName = spNameDefault;
        spCertKeyName = spCertKeyNameDefault;
    }

    @NotNull
    public final Context context;

    @Override
    public boolean certUpdated() {
        return Boolean.TRUE.equals(certUpdatedFromRemote);
    }

    @Override
    public boolean canUpdateCert() {
        if (certUpdatedFromRemote != null) { // 已经从远端加载过证书，不需要再更新
            return false;
        }
        // The request is asynchronous, so true only means it was started; the result arrives later
        // through onRemoteCertLoaded.
        loadCertFromRemote();
        return true;
    }

    @Override
    @Nullable
    public String loadCert() {
        // An empty remote string falls back to the local copy as well.
        return TextUtils.isEmpty(remoteCert) ? loadCertFromLocal() : remoteCert;
    }

    /**
     * Uses the saved copy first and reads the asset only when nothing was saved. For example,
     * package com.example.app reads com.example.app.cert.pem. A failed asset read yields "" rather
     * than null.
     */
    @Nullable
    public String loadCertFromLocal() {
        String cert = loadSavedCert();
        if (cert == null) {
            cert = loadFromAssetFile(context, context.getPackageName() + ".cert.pem");
        }
        return cert;
    }

    public void loadCertFromRemote() {
        // The entity supplies both the URL and the already-encrypted request parameters.
        final ApiEntity apiEntity = ApiHelper.getUpdateCertApi(context);
        // 泛型擦除，TypeToken来保留类型
        Type type = new TypeToken<BaseTO<OaidCertTO>>() {}.getType();
        // Both success and failure route into onRemoteCertLoaded, so the remote flag is set either
        // way.
        HttpHelper.submit(apiEntity.getUrl(), ApiHelper.getHeaders(), apiEntity.getEncryptParams(), new GsonHttpCallback<BaseTO<OaidCertTO>>(type) {
            @Override
            public void onSuccess(@NotNull BaseTO<OaidCertTO> result) {
                onRemoteCertLoaded(result.getData());
            }

            @Override
            public void onFailure(int code, @Nullable String msg) {
                onRemoteCertLoaded(null);
            }
        });
    }

    /**
     * 保存证书
     */
    public void saveCert(@NotNull String newCert) {
        // Same file and key that loadSavedCert reads; apply updates the in-memory preferences
        // immediately and writes to disk in the background.
        SharedPreferences sp = context.getSharedPreferences(getSpName(), Context.MODE_PRIVATE);
        sp.edit().putString(getSpCertKeyName(), newCert).apply();
    }

    /**
     * 读取保存的证书
     */
    @Nullable
    public String loadSavedCert() {
        SharedPreferences sp = context.getSharedPreferences(getSpName(), Context.MODE_PRIVATE);
        return sp.getString(getSpCertKeyName(), null);
    }

    /**
     * These static forwards let Java callers reach the Companion helpers through the class itself.
     */
    private static final String formatDate(long date, String format) {
        return Companion.formatDate(date, format);
    }

    @Nullable
    public static final OaidCertTO loadCertInfo$oaidFacade_release(@NotNull Context context) {
        return Companion.loadCertInfo$oaidFacade_release(context);
    }

    @Nullable
    public static final String loadFromAssetFile(@NotNull Context context, @NotNull String assetFileName) {
        return Companion.loadFromAssetFile(context, assetFileName);
    }

    public static final void saveCertInfo$oaidFacade_release(@NotNull Context context, @NotNull OaidCertTO oaidCertTO) {
        Companion.saveCertInfo$oaidFacade_release(context, oaidCertTO);
    }

    @NotNull
    private static final String assetCertInfo = "oaidcert.json";
    @NotNull
    private static final String spCertInfo = "cert_info";

    @NotNull
    public static final Companion Companion = new Companion();

    /**
     * Stateless helpers shared by the instance methods and the static forwards.
     */
    public static final class Companion {

        private Companion() {}

        /**
         * 读取兼容证书在assets文件夹下的信息
         * <p>本地保存的证书信息中有新的失效日期时，用其作为失效日期</p>
         */
        @Nullable
        public final OaidCertTO loadCertInfo$oaidFacade_release(@NotNull Context context) {
            // The result is null or empty when the asset is missing, because a failed read returns
            // "", not null.
            final String assetCert = loadFromAssetFile(context, assetCertInfo);

            if (TextUtils.isEmpty(assetCert)) {
                return null;
            } else {
                OaidCertTO oaidCertTO;
                try {
                    oaidCertTO = (OaidCertTO)(new Gson()).fromJson(assetCert, OaidCertTO.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Malformed asset JSON still yields an empty object, so the result is non-null
                    // whenever the asset has text.
                    oaidCertTO = new OaidCertTO();
                }

                // Same preferences file that saveCertInfo writes; mode 0 is MODE_PRIVATE.
                final String spFileName = "oaidFacade";
                final SharedPreferences sp = context.getSharedPreferences(spFileName, 0);
                final String localCertInfo = sp.getString("cert_info", (String)null);
                if (!TextUtils.isEmpty(localCertInfo)) {
                    OaidCertTO localCertInfoTO = null;

                    try {
                        localCertInfoTO = (new Gson()).fromJson(localCertInfo, OaidCertTO.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (localCertInfoTO != null) {
                        final Long newExpireDate = localCertInfoTO.getNewExpireDate();
                        // Only a positive stored value replaces the asset's expiry.
                        // SimpleDateFormat treats it as epoch milliseconds and renders it as
                        // yyyy-MM-dd in the default time zone.
                        if (newExpireDate != null && newExpireDate > 0L) {
                            oaidCertTO.setExpireDate(formatDate(newExpireDate, "yyyy-MM-dd"));
                        }
                    }
                }

                return oaidCertTO;
            }
        }

        public final void saveCertInfo$oaidFacade_release(@NotNull Context context, @NotNull OaidCertTO oaidCertTO) {
            final String spFileName = "oaidFacade";
            final SharedPreferences sp = context.getSharedPreferences(spFileName, 0);
            // Replaces any earlier info with the whole object serialized as JSON.
            sp.edit().putString("cert_info", (new Gson()).toJson(oaidCertTO)).apply();
        }

        @Nullable
        public final String loadFromAssetFile(@NotNull Context context, @NotNull String assetFileName) {
            // Try-with-resources closes the asset stream on every path; the text is decoded as
            // UTF-8 through an 8192-character buffer.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetFileName), StandardCharsets.UTF_8), 8192)) {
                return CryptoUtil.readText(reader);
            } catch (IOException e) {
                OaidFacadeKt.log("loadFromAssetFile failed");
                // The failure result is an empty string, which callers that test only for null
                // pass on unchanged.
                return "";
            }
        }

        private final String formatDate(long date, String format) {
            // A new formatter is built on each call.
            return (new SimpleDateFormat(format)).format(date);
        }
    }
}
