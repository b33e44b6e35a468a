package com.obmelin.account.wechat;

/**
 * Result of a WeChat authorization, posted by WXEntryActivity: errCode 0 with the auth code, or
 * an error code.
 */
public class WeChatLoginEvent {
    public int errCode;
    public String code;
}
