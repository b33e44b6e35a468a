package com.obmelin.data.request;

import app.data.request.ResponseCallback;

/** Listener of a JsonRequest: the parsed response, or the error that ended it. */
public interface ResponseListener<T> extends ResponseCallback<T> {
}
