/*
 * Receives a string from page script in an Android WebView, since the method is exposed with
 * @JavascriptInterface. It extracts the brace-delimited text with a regex, stores it, and reports
 * to one listener whether any was found. setFinishedAuth must be called before the page invokes
 * parserWebViewRetJSON, because the listener is called on every invocation.
 */
package com.dorrevik.sharesdk.sina.authority.params;

import android.webkit.JavascriptInterface;

import com.dorrevik.sharesdk.utils.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AuthResultHandler{

    private static final String RESULTPATTERN = "\\{.+\\}";
    private static final String TAG = AuthResultHandler.class.getName();
    private String retDatas = null;
    private AuthFinsdAuthListener finishAuthListener = null;

    public static interface AuthFinsdAuthListener{
        public void setOnstate(boolean state);
    }

    public String getRetDatas() {
        return retDatas;
    }

    @JavascriptInterface
    public void parserWebViewRetJSON(String datas) {
        LogUtil.error(TAG, " parserWebViewRetJSON");
        Pattern p = Pattern.compile(RESULTPATTERN);
        Matcher m = p.matcher(datas);
        boolean ret = false;
        // Each match overwrites retDatas, so the last match is kept. Because the greedy .+ does
        // not cross line breaks, "x{a}{b}y" yields "{a}{b}".
        while (m.find()) {
            ret = true;
            setRetDatas(m.group(0));
        }
        finishAuthListener.setOnstate(ret);

    }

    public void setFinishedAuth(AuthFinsdAuthListener listener){
        finishAuthListener = listener;
    }
    public void setRetDatas(String retDatas) {
        this.retDatas = retDatas;
    }
}
