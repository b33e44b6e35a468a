package com.obmelin.mgmt.download.resolver;

import android.content.Context;

import app.download.share.BaiduShareParser;

import java.net.URISyntaxException;

/** A share-page link: the real file address is read from the share page. */
public class ParsedUrlResolver implements UrlResolver {

    private final Context context;

    public ParsedUrlResolver(Context context) {
        this.context = context;
    }

    @Override
    public String resolve(String url) throws URISyntaxException {
        return new BaiduShareParser(context).resolveDownloadUrl(url);
    }
}
