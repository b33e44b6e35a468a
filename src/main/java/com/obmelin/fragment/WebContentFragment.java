/*
 * Shows the HTML string from the "content" argument in a WebView, with JavaScript and zoom turned
 * off and link navigation blocked by ContentWebViewClient.
 */
package com.obmelin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obmelin.R;

public class WebContentFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view is inflated on every call, unlike the cached views of the category fragments.
        View root = inflater.inflate(R.layout.common_content, null);
        WebView contentPane = (WebView) root.findViewById(R.id.content);
        contentPane.getSettings().setJavaScriptEnabled(false);
        contentPane.getSettings().setSupportZoom(false);
        contentPane.setWebViewClient(new ContentWebViewClient(this));

        Bundle args = getArguments();
        if (args != null) {
            String content = args.getString("content");
            if (content != null) {
                // With a null base URL, relative links and resources in the HTML have nothing to
                // resolve against. A missing Bundle or missing content leaves the page blank.
                contentPane.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            }
        }
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onConnectChange() {

    }
}
