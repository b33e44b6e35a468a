package com.dorrevik.sharesdk.http;

/** The server answered with a status other than 200. */
public class HttpResponseException extends java.io.IOException {

    private final int statusCode;

    public HttpResponseException(int statusCode) {
        super("HTTP status " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
