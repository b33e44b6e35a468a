/*
 * Holds the partner service's host and relative paths, plus static helpers that join one path to
 * the host and return the full URL string. Each of the four getters builds its string anew on
 * every call.
 */
package com.obmelin.data.api;

import android.net.Uri;

/**
 * 类PartnerApiUrls.java的实现描述：合作方服务端URL
 */
public final class PartnerApiUrls {

    public static final Uri host             = Uri.parse("https://app.partner.example");

    public static final Uri hasGoodsPath     = Uri.parse("appserver/partner/hasGoods");
    public static final Uri goodsListPath    = Uri.parse("appserver/partner/goodsList");
    public static final Uri orderListPath    = Uri.parse("appserver/partner/orderList");
    public static final Uri orderDetailPath  = Uri.parse("appserver/partner/orderDetail");
    public static final Uri messagePath      = Uri.parse("appserver/partner/message");

    public static String getHasGoodsUrl() {
        // The host has no path, so this yields the host plus "/appserver/partner/hasGoods".
        // buildUpon().toString() returns that same string unchanged.
        return Uri.withAppendedPath(host, hasGoodsPath.toString()).buildUpon().toString();
    }

    public static String getGoodsListUrl() {
        return Uri.withAppendedPath(host, goodsListPath.toString()).buildUpon().toString();
    }

    public static String getOrderListUrl() {
        return Uri.withAppendedPath(host, orderListPath.toString()).buildUpon().toString();
    }

    public static String getOrderDetailUrl() {
        return Uri.withAppendedPath(host, orderDetailPath.toString()).buildUpon().toString();
    }

}
