/*
 * Shows a topic web page and adds topic, app, token and position headers to every load made
 * through loadUrl. It also changes back navigation: the back key and the back buttons reload the
 * first URL when the page has moved elsewhere. They close the screen instead when the page is
 * already at the first URL, or when a Point2 event from EventBus with y == 2 has set closeOnBack.
 */
package com.obmelin.ui;

import de.greenrobot.event.EventBus;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import app.account.AccountManager;
import app.event.Point2;

import com.obmelin.R;
import com.obmelin.util.TopicJsInterface;
import com.dorrevik.accountshare.UserTO;

import java.util.HashMap;

public class TopicDetailActivity extends WebNewActivity {

    /**
     * Updated by every Point2 event; true makes back close the screen instead of returning to
     * firstUrl.
     */
    public boolean closeOnBack;

    /**
     * For example, with firstUrl A, nowURL B and closeOnBack false, A is reloaded with mHeader. At
     * A, or with closeOnBack true, onBackPressed runs.
     */
    public void goBackInWebView() {
        if (mWebView == null) {
            return;
        }
        if (!firstUrl.equals(nowURL) && !closeOnBack) {
            loadUrl(firstUrl, mHeader);
            return;
        }
        onBackPressed();
    }

    @Override
    public void loadUrl(String url, HashMap<String, String> header) {
        final Intent intent = getIntent();
        int topicId = intent.getIntExtra("EXTRA_TOPIC_ID", 0);
        String token = "";
        UserTO user = AccountManager.currentUser;
        // An empty token is sent when nobody is logged in or the user's token is empty.
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            token = user.getToken();
        }
        final int voteInfo = intent.getIntExtra("EXTRA_VOTE_INFO", 0);
        // The given map is changed in place, so mHeader itself gains these keys when
        // goBackInWebView passes it in.
        header.put("topicid", String.valueOf(topicId));
        header.put("appid", String.valueOf(1702));
        header.put("token", token);
        header.put("position", String.valueOf(voteInfo));
        super.loadUrl(url, header);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed on key up and routed through goBackInWebView; other keys go to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackInWebView();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void setupViews() {
        super.setupViews();
        final TopicJsInterface jsInterface = new TopicJsInterface();
        mWebView.addJavascriptInterface(jsInterface, "Topic");
        // Registered here and unregistered in onDestroy, so Point2 events arrive from setupViews
        // until the activity is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(Point2 point2) {
        closeOnBack = point2.y == 2;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                onBackPressed();
                break;
            case R.id.back:
            case R.id.web_back:
                goBackInWebView();
                break;
        }
    }
}
