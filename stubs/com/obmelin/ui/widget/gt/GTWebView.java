// Stand-in for the Geetest captcha SDK's web view (a sign-in verification service that is not
// rebuilt); it declares the result callback the app's GeetestDialogCallback implements.
package com.obmelin.ui.widget.gt;

import android.content.Context;
import android.webkit.WebView;

public class GTWebView extends WebView {
    public OnResultListener resultListener;

    public GTWebView(Context context) {
        super(context);
    }

    public void setOnResultListener(OnResultListener listener) {
        this.resultListener = listener;
    }

    public interface OnResultListener {
        void onResult(Boolean result);
    }
}
