package com.obmelin.mgmt.download.resolver;

import java.net.URISyntaxException;

/** Turns a task's stored URL into the address to download from ("" or null when it can't). */
public interface UrlResolver {

    String resolve(String url) throws URISyntaxException;
}
