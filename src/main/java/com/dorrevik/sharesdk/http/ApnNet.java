package com.dorrevik.sharesdk.http;

/** Names of the carriers' WAP access points, which need a proxy. */
public class ApnNet {

    public static final String CMWAP = "cmwap";
    public static final String UNIWAP = "uniwap";
    public static final String GWAP_3 = "3gwap";
    public static final String CTWAP = "ctwap";
}
