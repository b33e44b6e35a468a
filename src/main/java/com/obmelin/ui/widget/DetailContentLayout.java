/*
 * Builds a white detail screen in code: a right-aligned date line at the top, a web view below it
 * for cleaned-up HTML, a bottom bar holding one back-style button, and a transparent loading view
 * over everything. Callers move between three states with showLoading, showContent and showError,
 * which switch the loading, web and date views between visible and gone. The bottom bar is left
 * visible in all three states. Content arrives through loadHtml and setDate. The host supplies
 * behaviour through setRetryListener and setBottomClickListener.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.util.DateFormatter;

public final class DetailContentLayout extends DGRelativeLayout {
    private Context context;
    WebView webView;
    TextView dateView;
    LinearLayout bottomLayout;
    LoadingView loadingView;

    /**
     * Read by the web view client on every navigation. While true, a tapped link is loaded in this
     * same web view. When false, the link is swallowed and the page stays put.
     */
    private boolean allowUrlLoading = true;

    public DetailContentLayout(Context context) {
        super(context);
        this.context = context;

        RelativeLayout.LayoutParams webLp = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // The bottom margin equals the bottom bar's height, so the page ends where the bar begins
        // instead of running under it.
        webLp.setMargins(toPx(12), toPx(8), toPx(12), getResources()
                .getDimensionPixelOffset(R.dimen.detail_bottom_btns_height));
        // Places the web view under the date view, which is given this same literal id further
        // down in the constructor.
        webLp.addRule(RelativeLayout.BELOW, 1302281434);
        webLp.addRule(RelativeLayout.ABOVE, 1302281436);
        webView = new WebView(context);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setId(1302281435);
        webView.setLayoutParams(webLp);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        // Returning true tells the web view that the client has handled the URL, so it does not
        // load the URL by itself. The URL is loaded only through the explicit call when
        // allowUrlLoading is set.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (allowUrlLoading) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        addView(webView);

        RelativeLayout.LayoutParams dateLp = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        dateView = new TextView(context);
        dateView.setPadding(0, toPx(8), toPx(20), 0);
        dateView.setTextColor(getColor(R.color.grey));
        // setTextSize takes sp, which the platform multiplies by the scaled density. If density
        // and scaledDensity hold the display's values, the result is 16 × density pixels, for
        // example 32px at density 2, whatever the user's font scale is.
        dateView.setTextSize(16.0f * density / scaledDensity);
        // This is the id that the web view's BELOW rule refers to, so changing one means changing
        // the other.
        dateView.setId(1302281434);
        dateView.setGravity(Gravity.RIGHT);
        dateView.setLayoutParams(dateLp);
        dateView.setBackgroundColor(Color.WHITE);
        addView(dateView);

        // pad sets the gap between the button's icon and its text. h fixes the bar's height and
        // matches the web view's bottom margin.
        int pad = context.getResources().getDimensionPixelOffset(
                R.dimen.margin_card);
        int h = context.getResources().getDimensionPixelOffset(
                R.dimen.detail_bottom_btns_height);
        RelativeLayout.LayoutParams bottomLayoutLp = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, h);
        bottomLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLayout = new LinearLayout(context);
        bottomLayout.setGravity(Gravity.CENTER);
        TextView bottomButton = new TextView(context);
        bottomButton.setTextColor(getColor(R.color.text_dark_black));
        bottomButton.setGravity(Gravity.CENTER);
        bottomButton.setText(R.string.back_special);
        bottomButton.setCompoundDrawablePadding(pad);
        bottomButton.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.mg_back_special, 0, 0, 0);
        bottomLayout.setBackgroundResource(R.drawable.detail_bg_bottom_layout);
        bottomLayout.addView(bottomButton);
        addView(bottomLayout, bottomLayoutLp);

        RelativeLayout.LayoutParams loadingLp = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        loadingLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView = new LoadingView(context);
        // The background is fully transparent, so content behind the indicator stays visible.
        // Because this view fills the parent and is added last, it is drawn on top of the others.
        loadingView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        addView(loadingView, loadingLp);

        setBackgroundColor(Color.WHITE);
    }

    public void setRetryListener(View.OnClickListener ls) {
        loadingView.setRetryListener(ls);
    }

    /**
     * The web and date views are removed from layout (GONE) while loading. The bottom bar is not
     * touched.
     */
    public void showLoading() {
        loadingView.showLoading();
        loadingView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        dateView.setVisibility(View.GONE);
    }

    public void showContent() {
        loadingView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        dateView.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the content with the error display in the loading view. The web and date views stay
     * gone until showContent is called.
     */
    public void showError(VolleyError error) {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showVolleyError(error);
        webView.setVisibility(View.GONE);
        dateView.setVisibility(View.GONE);
    }

    /**
     * Cleanup runs only on non-empty input; null or empty html goes to the web view unchanged. The
     * footer resource string is removed, and replaceAll reads it as a regular expression. Align
     * markers become center tags, so "[align=center]Hi[/align]" turns into "<center>Hi</center>".
     * The image-fitting CSS resource is then appended.
     */
    public void loadHtml(String html) {
        if (!TextUtils.isEmpty(html)) {
            html = html.replaceAll(context.getString(R.string.new_info_footer),
                    "");
            html = html.replaceAll("\\[align=center\\]", "<center>");
            html = html.replaceAll("\\[\\/align\\]", "</center>");
            html = html + getContext().getString(R.string.img_adapt_screen_css);
        }
        // Uses no base URL and no history URL, and loads the string as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    public void setBottomClickListener(OnClickListener ls) {
        bottomLayout.setOnClickListener(ls);
    }

    /**
     * Shows the formatted date, four spaces, and then the site name.
     */
    public void setDate(long modifyTime, String siteName) {
        dateView.setText(String.format("%s    %s",
                DateFormatter.format(modifyTime, "yyyy-MM-dd"), siteName));
    }

    /**
     * Exposes the web view so callers can configure it or drive it directly.
     */
    public WebView getWebView() {
        return webView;
    }
}
