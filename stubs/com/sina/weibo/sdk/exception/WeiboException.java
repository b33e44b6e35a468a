/* Stand-in for the old Weibo SDK's WeiboException. */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }

    public WeiboException(Throwable cause) {
        super(cause);
    }
}
