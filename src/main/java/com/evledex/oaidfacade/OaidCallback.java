package com.evledex.oaidfacade;

/** Receives the result of an OAID request: a code, then the ids (null when not had). */
public interface OaidCallback {

    void onOaidResult(int code, String msg, String oaid, String vaid, String aaid);
}
