/*
 * Holds the base URL and endpoint names of a separate news service as Uri constants, with no
 * methods. newsListPath, newsListAltPath and newsListAlt2Path hold the same text, so all three
 * address one endpoint under different names.
 */
package com.obmelin.data.api;

import android.net.Uri;

/**
 * 类NewsApiUrls.java的实现描述：资讯服务端URL
 * 
 */
public final class NewsApiUrls {

    /**
     * *****************************************************************************************************************
     * API-SERVER
     * *****************************************************************************************************************
     */
    public static final Uri    host                     = Uri.parse("http://api.news.example");

    /**
     * *****************************************************************************************************************
     * API-PATHES
     * *****************************************************************************************************************
     */
    public static final Uri    newsListPath               = Uri.parse("NewsListByJson.ashx");
    public static final Uri    editorListPath             = Uri.parse("EditorListByJson.ashx");
    public static final Uri    newsListByEditorPath       = Uri.parse("NewsListJsonByEditorID.ashx");
    public static final Uri    newsListAltPath            = Uri.parse("NewsListByJson.ashx");
    public static final Uri    newsListAlt2Path           = Uri.parse("NewsListByJson.ashx");
    /**
     * The host has no path, so Uri.withAppendedPath(host, path.toString()) gives the host followed
     * by '/' and the handler file name.
     */
    public static final Uri    newsListByAppPath         = Uri.parse("NewsListJsonByAppID.ashx");
    public static final Uri    advertPath               = Uri.parse("AdvertByJson.ashx");
}
