package com.evledex.oaidfacade.net;

import java.util.Map;

/** A request to send: its URL and its (encoded) form parameters. */
public class ApiEntity {

    private final String url;
    private final Map<String, String> encryptParams;

    public ApiEntity(String url, Map<String, String> encryptParams) {
        this.url = url;
        this.encryptParams = encryptParams;
    }

    public String getUrl() { return url; }
    public Map<String, String> getEncryptParams() { return encryptParams; }
}
