package com.obmelin.testing;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric's WebView has no engine behind it: its measure and its frame go nowhere, so it stays 0 x 0 wherever
 * it sits. With this shadow it takes the size and the place its parent gives it, as a device's WebView does, so a
 * test can see the room a layout leaves the page.
 */
@Implements(WebView.class)
public class SizedWebView extends ShadowWebView {

    @RealObject
    private WebView webView;

    @Implementation
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ReflectionHelpers.callInstanceMethod(View.class, webView, "setMeasuredDimension",
                ClassParameter.from(int.class, View.getDefaultSize(0, widthMeasureSpec)),
                ClassParameter.from(int.class, View.getDefaultSize(0, heightMeasureSpec)));
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        ReflectionHelpers.setField(View.class, webView, "mLeft", left);
        ReflectionHelpers.setField(View.class, webView, "mTop", top);
        ReflectionHelpers.setField(View.class, webView, "mRight", right);
        ReflectionHelpers.setField(View.class, webView, "mBottom", bottom);
        return true;
    }
}
