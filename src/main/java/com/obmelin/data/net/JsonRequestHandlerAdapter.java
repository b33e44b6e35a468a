package com.obmelin.data.net;

/**
 * Receives the answer of an HttpRunner.request: onComplete gets the response body (null or empty
 * when the request failed) and the token the caller passed along.
 */
public class JsonRequestHandlerAdapter {

    public void onComplete(String responseJson, Object extInfo) {
    }
}
