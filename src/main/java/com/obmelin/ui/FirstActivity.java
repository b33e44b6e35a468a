package com.obmelin.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.PrivacyUpdateTO;

import java.util.HashMap;
import java.util.Map;

import app.api2.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.ui.PreferenceUtil;
import app.ui.callbacks.FirstImageTarget;
import app.ui.callbacks.FirstInitTask;
import app.ui.callbacks.FirstIntroConfirmListener;
import app.ui.callbacks.PrivacyCheckCallback;
import app.ui.callbacks.PrivacyUpdateTypeToken;
import app.ui.callbacks.SplashTimeoutRunnable;
import app.util.StringUtils;

/**
 * The start: shows the splash, checks the privacy and agreement versions (with a timeout), shows the
 * intro once per version, then opens MainActivity with the extras and data it was given.
 */
public class FirstActivity extends FragmentActivity {

    /** How long the privacy check may take before the splash moves on. */
    public static final long PRIVACY_TIMEOUT_MS = 3000L;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable timeoutRunnable;
    public volatile boolean timedOut;
    public boolean imageLoaded;
    public PrivacyUpdateTO.PrivacyChangedTO privacy;
    public boolean entered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        ImageView splash = findViewById(R.id.first_splash_image);
        Glide.with(this).load(R.drawable.first_splash).into(new FirstImageTarget(this, splash));
        handler.post(new FirstInitTask(this));
    }

    /** Starts the privacy check; the timeout moves on when no answer comes in time. */
    public void init() {
        timeoutRunnable = new SplashTimeoutRunnable(this);
        handler.postDelayed(timeoutRunnable, PRIVACY_TIMEOUT_MS);
        Map<String, String> params = new HashMap<String, String>();
        String url = StringUtils.buildUrl(ApiUrls.SYSTEM_BUS_CHANGE, ApiUrls.encryptedApiUri);
        BaseRequest<Object> request = new TypedRequest<Object>(this, url, params,
                new PrivacyUpdateTypeToken(this).getType());
        request.addListener(new PrivacyCheckCallback(this));
        request.requestUncached(params);
    }

    /** Past the privacy check: the intro once for each new version, else straight into the app. */
    public static void proceed(FirstActivity activity) {
        if (activity.isFinishing()) {
            return;
        }
        SharedPreferences prefs = PreferenceUtil.getInstance(activity).prefs;
        if (prefs.getLong("KEY_INTRODUCE_VERSION", 0L) < DiguaApp.versionCode) {
            View intro = activity.findViewById(R.id.first_intro_confirm);
            intro.setVisibility(View.VISIBLE);
            intro.setOnClickListener(new FirstIntroConfirmListener(activity));
        } else {
            activity.enterApp();
        }
    }

    /** Opens the main screen with what this activity was started with. */
    public void enterApp() {
        if (entered) {
            return;
        }
        entered = true;
        Intent intent = new Intent(this, MainActivity.class);
        Intent given = getIntent();
        if (given.getExtras() != null) {
            intent.putExtras(given.getExtras());
        }
        intent.setData(given.getData());
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        super.onDestroy();
    }
}
