/*
 * Receives a topic result from page JavaScript and posts it as a Point2 event on the default
 * EventBus. The topic id is parsed to an int, with 0 given as the default.
 */
package com.obmelin.util;

import android.webkit.JavascriptInterface;

import app.event.Point2;
import app.ui.AppUtils;
import app.ui.DebugFlags;

import de.greenrobot.event.EventBus;

public class TopicJsInterface {

    @JavascriptInterface
    public void topicResult(String topicIdString, int result) {
        DebugFlags.log("TopicJsInterface","topicResult invoked,topicId=" + topicIdString + " result=" + result);
        Point2 event = new Point2(AppUtils.parseIntOrDefault(topicIdString, 0),
                result);
        EventBus.getDefault().post(event);
    }
}
