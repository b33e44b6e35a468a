/*
 * Shows a task's HTML description in a WebView. The fragment registers with EventBus when its view
 * is created and unregisters when the view is destroyed. A posted TaskDetailTO is delivered to
 * onEventMainThread, which loads its mission detail as HTML. Link taps go to TaskWebViewClient,
 * which opens them elsewhere instead of navigating inside the WebView.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.obmelin.R;
import com.obmelin.data.api.to.TaskDetailTO;

import de.greenrobot.event.EventBus;

public class TaskDetailFragment extends BaseStatusFragment{

    public WebView webView;

    /**
     * Both overrides only call super, so page progress and titles get the default handling.
     */
    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };
    public View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and reused. Any parent left from an earlier view creation
        // is detached before the view is returned.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.task_detail_webview,null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null){
            parent.removeView(rootView);
        }
        // Registration happens once per view creation and is paired with the unregister in
        // onDestroyView, so events arrive only while a view exists.
        EventBus.getDefault().register(this);
        webView = rootView.findViewById(R.id.web_view);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setWebChromeClient(chromeClient);
        // Allows the HTML to load images from the network.
        webView.getSettings().setBlockNetworkImage(false);
        webView.setWebViewClient(new TaskWebViewClient(this));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(TaskDetailTO detailTO){
        // A null base URL means the HTML has no real origin, so relative links in it do not
        // resolve against any site.
        webView.loadDataWithBaseURL(null,detailTO.getMissionDetail(),"text/html","utf-8",null);
    }


}
