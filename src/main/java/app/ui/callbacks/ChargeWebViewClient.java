package app.ui.callbacks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obmelin.ui.ChargeActivity;

/**
 * Page loading of the recharge screen: links on the store's own hosts keep the login token and
 * headers, other schemes (payment apps) go to the system, progress shows while a page loads.
 */
public class ChargeWebViewClient extends WebViewClient {
    public final ChargeActivity activity;

    public ChargeWebViewClient(ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            String host = uri.getHost();
            if (host != null && (host.equals("d.cn") || host.endsWith(".d.cn"))) {
                view.loadUrl(activity.getUrlWithToken(url), activity.headers);
            } else {
                view.loadUrl(url);
            }
            return true;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException ignored) {
            // no app takes this link
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.currentUrl = url;
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.progressBar.setVisibility(View.GONE);
        activity.loadingView.setVisibility(View.GONE);
    }
}
