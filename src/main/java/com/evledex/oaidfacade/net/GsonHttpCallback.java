package com.evledex.oaidfacade.net;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** Parses a JSON reply into the given type and hands it on; failures get the HTTP code. */
public abstract class GsonHttpCallback<T> {

    private final Type type;

    public GsonHttpCallback(Type type) {
        this.type = type;
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(int code, String msg);

    final void deliver(String body) {
        T result;
        try {
            result = new Gson().fromJson(body, type);
        } catch (RuntimeException e) {
            onFailure(-1, e.getMessage());
            return;
        }
        if (result == null) {
            onFailure(-1, "empty reply");
        } else {
            onSuccess(result);
        }
    }
}
