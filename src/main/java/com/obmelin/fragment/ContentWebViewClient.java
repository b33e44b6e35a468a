/*
 * WebView client that returns true for every navigation request, so the WebView does not load any
 * link the user taps.
 */
package com.obmelin.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ContentWebViewClient extends WebViewClient {
    final WebContentFragment fragment;

    ContentWebViewClient(WebContentFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return true;
    }
}
